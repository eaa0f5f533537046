/*
 * Opens WebNewsDetailActivity5 for a news row, passing the item's id and its JSON form as extras.
 */
package com.fl.livesports.fragment

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.activity.WebNewsDetailActivity5
import com.fl.livesports.model.NewsBean

/**
 * 点击打开资讯详情；
 */
class OpenNewsDetailClickListener(
    private val helper: BaseViewHolder,
    private val newsBean: NewsBean?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The context comes from the row's convertView rather than the clicked view; both extras
        // are null when newsBean is null.
        val context = helper.convertView.context
        val intent = Intent()
        intent.setClass(helper.convertView.context, WebNewsDetailActivity5::class.java)
        intent.putExtra("id", newsBean?.id)
        intent.putExtra("news", newsBean?.toJson())
        context.startActivity(intent)
    }
}
