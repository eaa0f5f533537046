package com.fl.livesports.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd

/**
 * When a list row carrying the same video source as the active player scrolls out of view,
 * calls Jzvd.releaseAllVideos unless playback is fullscreen.
 */
class JzvdScrollListener : RecyclerView.OnChildAttachStateChangeListener {
    override fun onChildViewDetachedFromWindow(view: View) {
        // Rows without a videoplayer view give null and are skipped.
        val jzVideoPlayerStandard = view.findViewById<Jzvd>(com.fl.livesports.R.id.videoplayer)
        if (jzVideoPlayerStandard != null && Jzvd.CURRENT_JZVD != null && jzVideoPlayerStandard.jzDataSource.containsTheUrl(
                Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl()
            )
        ) {
            val currentState = Jzvd.CURRENT_JZVD?.screen
            if (currentState != null && currentState != Jzvd.SCREEN_FULLSCREEN) {
                Jzvd.releaseAllVideos()
            }
        }
    }

    override fun onChildViewAttachedToWindow(view: View) {
    }
}
