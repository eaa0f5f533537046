/*
 * Opens the web news detail screen for a tapped news item, passing the item's id and its newsDto
 * as JSON.
 */
package com.fl.livesports.fragment.adapter

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.activity.WebNewsDetailActivity5
import com.fl.livesports.model.NewsFirst
import com.fl.livesports.utils.ClickThrottle

internal class NewsDetailClickListener(
        private val helper: BaseViewHolder,
        private val bean: NewsFirst.DataBean.DetailDtoListBean?) :
        View.OnClickListener {

    override fun onClick(v: View?) {
        // Only taps for which ClickThrottle reports that a second has elapsed start the screen.
        if (ClickThrottle.isOneSecondElapsed()) {
            // 防重复点击
            val context = helper.convertView.context
            val it = android.content.Intent()
            it.setClass(helper.convertView.context, WebNewsDetailActivity5::class.java)
            // With a null bean or newsDto, both extras are put as null.
            it.putExtra("id", bean?.newsDto?.id)
            it.putExtra("news", bean?.newsDto?.toJson())
            context.startActivity(it)
        }
    }

}
