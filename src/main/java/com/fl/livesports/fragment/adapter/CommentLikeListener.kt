/*
 * Keeps a news item's like and comment counts in its model and redraws the item's combined count
 * label when either changes. Each callback first writes the new value into bean.newsDto, then
 * rebuilds the whole label from the model, so the count that did not change keeps its last stored
 * value.
 */
package com.fl.livesports.fragment.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.activity.listener.MixedListener
import com.fl.livesports.model.NewsFirst

class CommentLikeListener( private val bean: NewsFirst.DataBean.DetailDtoListBean?,
                           private val helper: BaseViewHolder) :
        MixedListener {
    override fun onFlagged(flag: Boolean, count: Int) {
        bean?.newsDto?.like = flag // 变更喜欢状态
        bean?.newsDto?.likeAmount = count // 更新喜欢数量

        // Counts of zero or below show as 0, so commentAmount 3 and likeAmount 0 give "3评 • 0赞".
        // The !! throws if bean or newsDto is null, even though the writes above skip a null
        // silently.
        var commentAmount = if (bean!!.newsDto!!.commentAmount > 0) "${bean.newsDto!!.commentAmount}评" else "0评"
        var likeAmount = if (bean!!.newsDto!!.likeAmount > 0) " • ${bean.newsDto!!.likeAmount}赞" else " • 0赞"
        val itemControl = helper.itemView.findViewById<TextView>(R.id.root_com_lik_time)
        itemControl.text = "$commentAmount$likeAmount"
    }

    override fun onCount(count: Int) {
        bean?.newsDto?.commentAmount = count // 更新评论数量

        var commentAmount = if (bean!!.newsDto!!.commentAmount > 0) "${bean.newsDto!!.commentAmount}评" else "0评"
        var likeAmount = if (bean!!.newsDto!!.likeAmount > 0) " • ${bean.newsDto!!.likeAmount}赞" else " • 0赞"
        val itemControl = helper.itemView.findViewById<TextView>(R.id.root_com_lik_time)
        itemControl.text = "$commentAmount$likeAmount"
    }

}
