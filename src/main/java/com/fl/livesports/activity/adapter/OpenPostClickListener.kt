/*
 * Opens the post detail screen for a tapped row, passing the post's id, circle id, author and the
 * adapter's isCircle flag as extras. It then registers a CirclePostActionListener for the same
 * row, so changes made on the detail screen flow back into the list.
 */
package com.fl.livesports.activity.adapter

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.activity.PostVideoDetailActivity

/**
 * 打开视频详情
 */
internal class OpenPostClickListener internal constructor(private val adapter: PostListAdapter, private val position: Int, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = adapter.activity
        val intent = Intent(adapter.activity, PostVideoDetailActivity::class.java)
        val data = adapter.post!!.data!![position]
        intent.putExtra("postId", data.id).putExtra("plateId", data.circleId).putExtra("postBy", data.postBy).putExtra("isCircle",adapter.isCircle)
        activity.startActivity(intent)
        //注册详情页的回调，同步评论、点赞、转发和删除
        PostVideoDetailActivity.setCommentCountListener(CirclePostActionListener(adapter, position, holder))
    }
}
