/*
 * Reacts as RecyclerView attaches and detaches list items, matching each item's JzvdStd player
 * against the current Jzvd player by URL. When the matching item comes back into the window, its
 * mobile network tip is hidden. When it leaves, all videos are released and the tip is hidden.
 * Both cases are skipped when the current player's screen value is 1, and items without a
 * list_item_media view are ignored.
 */
package com.fl.livesports.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.fl.livesports.R

class VideoAttachListener : RecyclerView.OnChildAttachStateChangeListener {
    override fun onChildViewAttachedToWindow(view: View) {
        val normalVideoView = view.findViewById<JzvdStd>(R.id.list_item_media)
        val jzvd = Jzvd.CURRENT_JZVD
        if (normalVideoView != null && jzvd != null) {
            if (normalVideoView.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                val currentJzvd = Jzvd.CURRENT_JZVD
                if (currentJzvd != null && currentJzvd.screen != 1) {
                    normalVideoView.mobile_net_tip.visibility = View.GONE
                }
            }
        }
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        val normalVideoView = view.findViewById<JzvdStd>(R.id.list_item_media)
        val jzvd = Jzvd.CURRENT_JZVD
        if (normalVideoView != null && jzvd != null) {
            if (normalVideoView.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                val currentJzvd = Jzvd.CURRENT_JZVD
                if (currentJzvd != null && currentJzvd.screen != 1) {
                    // the item holding the current video left the list
                    Jzvd.releaseAllVideos()
                    normalVideoView.mobile_net_tip.visibility = View.GONE
                }
            }
        }
    }
}
