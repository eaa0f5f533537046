/*
 * Mirrors detail-screen events onto one row of the adapter's post list: each MultiEventListener
 * callback writes a new count or like state into the post at the captured position, then rewrites
 * the matching view inside the captured holder.
 */
package com.fl.livesports.activity.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.activity.listener.MultiEventListener

internal class CirclePostActionListener internal constructor(private val adapter: PostListAdapter, private val position: Int, private val holder: RecyclerView.ViewHolder) : MultiEventListener {
    /**
     * i is the new comment total, not a delta; the size check skips the write when position is
     * past the end of the list.
     */
    override fun onPageChanged(i: Int) {//评论回调接口
        val size = adapter.post!!.data!!.size
        if (size > position) {
            adapter.post?.data?.get(position)?.commentAmount =i
            val tvNum = holder.itemView.findViewById<TextView>(R.id.videoCommentNum)
            tvNum.text = adapter.post?.data?.get(position)?.commentAmount.toString()
        }
    }

    /**
     * i == 0 marks the post liked and adds one to likeAmount; any other value unlikes it and
     * subtracts one, e.g. 5 becomes 6 or 4.
     */
    override fun onTabSelected(i: Int) {
        if (i == 0) {
            adapter.post?.data?.get(position)?.like = true
        } else {
            adapter.post?.data?.get(position)?.like = false
        }
        if (adapter.post?.data?.get(position)?.like!!) {
            val image=holder.itemView.findViewById<ImageView>(R.id.itemVideoGoodImg)
            image
                    .setImageResource(R.mipmap.liked_small)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.itemVideoGoodImg)
                    .setImageResource(R.mipmap.like_small
            )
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
     * The share total in i replaces the stored value.
     */
    override fun onTabReset(i: Int) {
        adapter.post?.data?.get(position)?.forWordAmount = i
        val tvNum = holder.itemView.findViewById<TextView>(R.id.itemVideoShareNum)
        tvNum.text = adapter.post?.data?.get(position)?.forWordAmount.toString()
    }

    /**
     * true deletes the row; notifyDataSetChanged redraws the whole list, so later rows shift up.
     */
    override fun onToggle(b: Boolean) {
        if (b) {
            adapter.post!!.data!!.removeAt(position)
            adapter.notifyDataSetChanged()
        }
    }
}
