/*
 * Keeps a news row's combined comment-and-like label in step with counts reported through
 * MixedListener. Each callback stores the new value on the NewsBean, then rebuilds the
 * root_com_lik_time text from both of the bean's counts.
 */
package com.fl.livesports.fragment.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.activity.listener.MixedListener
import com.fl.livesports.model.NewsBean

class CountsUpdateListener(private val bean: NewsBean, private val helper: BaseViewHolder) :
    MixedListener {

    /**
     * 点赞数更新
     */
    override fun onFlagged(like: Boolean, count: Int) {
        bean.like = like
        bean.likeAmount = count
        // Counts that are zero or negative render as "0评", so 0 gives "0评" and 7 gives "7评".
        val commentAmount = if (bean.commentAmount > 0) {
            bean.commentAmount.toString() + "评"
        } else {
            "0评"
        }
        // The like part is appended after the comment part, so 7 comments and 12 likes give "7评 •
        // 12赞".
        val likeAmount = if (bean.likeAmount > 0) {
            " • " + bean.likeAmount.toString() + "赞"
        } else {
            " • 0赞"
        }
        helper.itemView.findViewById<TextView>(R.id.root_com_lik_time).text = commentAmount + likeAmount
    }

    /**
     * 评论数更新
     */
    override fun onCount(count: Int) {
        // Only the comment count changes here; the like part is rebuilt from the bean's stored
        // likeAmount.
        bean.commentAmount = count
        val commentAmount = if (bean.commentAmount > 0) {
            bean.commentAmount.toString() + "评"
        } else {
            "0评"
        }
        val likeAmount = if (bean.likeAmount > 0) {
            " • " + bean.likeAmount.toString() + "赞"
        } else {
            " • 0赞"
        }
        helper.itemView.findViewById<TextView>(R.id.root_com_lik_time).text = commentAmount + likeAmount
    }
}
