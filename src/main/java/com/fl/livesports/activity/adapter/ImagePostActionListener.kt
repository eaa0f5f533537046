/*
 * Handles the same events as the circle listener, applied to image-post rows: each callback
 * updates the post at the captured position in the adapter's list, then refreshes views found in
 * the captured holder.
 */
package com.fl.livesports.activity.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.activity.listener.MultiEventListener

internal class ImagePostActionListener internal constructor(private val adapter: PostListAdapter, private val position: Int, private val holder: RecyclerView.ViewHolder) : MultiEventListener {
    /**
     * Writes i as the absolute comment total, guarded so that an index beyond the list size is
     * skipped.
     */
    override fun onPageChanged(i: Int) {
        val size = adapter.post!!.data!!.size
        if (size > position) {
            adapter.post?.data?.get(position)?.commentAmount =i
            val tvNum = holder.itemView.findViewById<TextView>(R.id.videoCommentNum)
            tvNum.text = adapter.post?.data?.get(position)?.commentAmount.toString()
        }
    }

    /**
     * Sets like from i (0 means liked), swaps the heart image, then moves likeAmount by one, e.g.
     * 3 becomes 4 on like and 2 on unlike.
     */
    override fun onTabSelected(i: Int) {
        if (i == 0) {
            adapter.post?.data?.get(position)?.like = true
        } else {
            adapter.post?.data?.get(position)?.like = false
        }
        if (adapter.post?.data?.get(position)?.like!!) {
            holder.itemView.findViewById<ImageView>(R.id.itemImageGoodImg)
                    .setImageResource(R.mipmap.liked_small)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.itemImageGoodImg)
                    .setImageResource(R.mipmap.like_small)
        }
        adapter.post?.data?.get(position)?.likeAmount = if (i == 0) {
            adapter.post?.data?.get(position)?.likeAmount!! + 1
        } else {
            adapter.post?.data?.get(position)?.likeAmount!! - 1
        }
        val tvNum = holder.itemView.findViewById<TextView>(R.id.itemVideoGoodNum)
        tvNum.text = adapter.post?.data?.get(position)?.likeAmount.toString()
    }

    /**
     * Replaces the share total with i and shows it in the image row's share count.
     */
    override fun onTabReset(i: Int) {
        adapter.post?.data?.get(position)?.forWordAmount = i
        val tvNum = holder.itemView.findViewById<TextView>(R.id.itemImageShareNum)
        tvNum.text = adapter.post?.data?.get(position)?.forWordAmount.toString()
    }

    /**
     * When b is true, the row is removed and the whole list is rebound.
     */
    override fun onToggle(b: Boolean) {
        if (b) {
            adapter.post!!.data!!.removeAt(position)
            adapter.notifyDataSetChanged()
        }
    }
}
