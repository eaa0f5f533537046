/*
 * Watches RecyclerView rows that hold a JzvdStd under R.id.videoView and compares each with the
 * globally current player. When a row attaching or detaching holds the URL now playing and the
 * current player's screen value is not 1, the mobile network tip is hidden; on detach, playback is
 * also released.
 */
package com.fl.livesports.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.fl.livesports.R

class VideoAttachStateListener : RecyclerView.OnChildAttachStateChangeListener {

    override fun onChildViewAttachedToWindow(view: View) {
        // Rows without that view id yield null and are ignored.
        val jzvd: JzvdStd? = view.findViewById(R.id.videoView)
        jzvd?.let {
            Jzvd.CURRENT_JZVD?.let { currentJzvdStd ->
                /**
                 * 判断是否视频在同一播放源
                 */
                if (it.jzDataSource.containsTheUrl(currentJzvdStd.jzDataSource.getCurrentUrl())
                    && Jzvd.CURRENT_JZVD?.let { current -> current.screen != 1 } == true
                ) {
                    jzvd.mobile_net_tip.visibility = View.GONE
                }
            }
        }
    }

    /**
     * When a row detaches while holding the playing source, Jzvd.releaseAllVideos is called first, and then the
     * tip is hidden.
     */
    override fun onChildViewDetachedFromWindow(view: View) {
        val jzvd: JzvdStd? = view.findViewById(R.id.videoView)
        jzvd?.let {
            Jzvd.CURRENT_JZVD?.let { currentJzvdStd ->
                /**
                 * 判断是否视频在同一播放源
                 */
                if (it.jzDataSource.containsTheUrl(currentJzvdStd.jzDataSource.getCurrentUrl())
                    && Jzvd.CURRENT_JZVD?.let { current -> current.screen != 1 } == true
                ) {
                    Jzvd.releaseAllVideos()
                    jzvd.mobile_net_tip.visibility = View.GONE
                }
            }
        }
    }
}
