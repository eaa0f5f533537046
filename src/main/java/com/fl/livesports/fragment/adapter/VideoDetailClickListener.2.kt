package com.fl.livesports.fragment.adapter

import android.view.View
import cn.jzvd.JzvdStd
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.activity.VideoDetailActivity
import com.fl.livesports.model.NewsFirst
import com.fl.livesports.utils.ClickThrottle

/**
 * Opens the video detail screen for one list item, passing the news JSON, its id and the inline
 * player's current position.
 */
internal class VideoDetailClickListener(
        private val helper: BaseViewHolder,
        private val bean: NewsFirst.DataBean.DetailDtoListBean?) :
        View.OnClickListener {

    override fun onClick(v: View?) {
        // Clicks within one second of the previous accepted click are ignored.
        if (ClickThrottle.isOneSecondElapsed()) {
            // 防重复点击
            val context = helper.convertView.context
            val it = android.content.Intent()
            it.setClass(helper.convertView.context, VideoDetailActivity::class.java)
            it.putExtra("videoDetail", bean?.newsDto?.toJson())
            val videoplayer = helper!!.itemView.findViewById<JzvdStd>(R.id.videoplayer)
            // Passing the inline player's position lets the detail screen resume from where the
            // list preview was.
            it.putExtra("seekTime", videoplayer.currentPositionWhenPlaying)
            it.putExtra("id", bean?.newsDto?.id)
            context.startActivity(it)
        }
    }

}
