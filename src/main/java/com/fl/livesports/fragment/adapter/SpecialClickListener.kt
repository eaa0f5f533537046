/*
 * Opens SpecialActivity for a news item on click and passes the bean, serialized by toJson, as the
 * "special" extra. Nothing happens unless ClickThrottle.isOneSecondElapsed returns true. The
 * context used to start the activity comes from the row's convertView.
 */
package com.fl.livesports.fragment.adapter

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.activity.SpecialActivity
import com.fl.livesports.model.NewsBean
import com.fl.livesports.utils.ClickThrottle

/**
 * 专题点击事件
 */
class SpecialClickListener(private val helper: BaseViewHolder, private val bean: NewsBean) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        if (ClickThrottle.isOneSecondElapsed()) {
            val context = helper.convertView.context
            val intent = Intent()
            intent.setClass(helper.convertView.context, SpecialActivity::class.java)
            val specialJson = bean.toJson()
            intent.putExtra("special", specialJson)
            context.startActivity(intent)
        }
    }
}
