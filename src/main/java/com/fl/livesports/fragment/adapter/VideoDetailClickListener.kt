/*
 * Opens VideoDetailActivity for a news row on click, but only when
 * ClickThrottle.isOneSecondElapsed returns true. The intent carries the bean as JSON, the bean's
 * id and the current playback position of the row's JzvdStd player.
 */
package com.fl.livesports.fragment.adapter

import android.content.Intent
import android.view.View
import cn.jzvd.JzvdStd
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.activity.VideoDetailActivity
import com.fl.livesports.model.NewsBean
import com.fl.livesports.utils.ClickThrottle

/**
 * 视频详情点击
 */
class VideoDetailClickListener(private val helper: BaseViewHolder, private val bean: NewsBean?) :
    View.OnClickListener{

    override fun onClick(view: View?) {
        if (ClickThrottle.isOneSecondElapsed()){
            val context = helper.convertView.context
            val intent = Intent()
            intent.setClass(helper.convertView.context, VideoDetailActivity::class.java)
            // bean is nullable here, so a null bean puts null for both the JSON extra and the id
            // extra.
            intent.putExtra("videoDetail",bean?.toJson())
            intent.putExtra("seekTime",helper.itemView.findViewById<JzvdStd>(R.id.videoplayer).currentPositionWhenPlaying)
            intent.putExtra("id",bean?.id)
            context.startActivity(intent)
        }
    }
}
