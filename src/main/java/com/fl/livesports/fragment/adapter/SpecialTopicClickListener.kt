/*
 * Click handler that launches SpecialActivity with the bean's JSON under the "special" extra. It
 * is gated by ClickThrottle.isOneSecondElapsed, so a click proceeds only when that returns true.
 * The activity is started from the convertView's context of the held view holder.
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
class SpecialTopicClickListener(private val helper: BaseViewHolder, private val bean: NewsBean) :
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
