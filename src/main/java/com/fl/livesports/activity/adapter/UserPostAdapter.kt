/*
 * Shows posts in a BaseQuickAdapter that starts with an empty list. setData copies a
 * UserCicrlePost's data into a new ArrayList before handing it over, so later changes to the
 * response's own list do not reach the adapter. convert fills each row from the post's fields.
 * Tapping a row opens one of two detail screens, chosen by post type, and passes the post id, the
 * circle id as "plateId", and postBy.
 */
package com.fl.livesports.activity.adapter

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.activity.PostDetailActivity
import com.fl.livesports.activity.PostVideoDetailActivity
import com.fl.livesports.model.UserCicrlePost

//帖子列表 (榜单热帖, 用户发帖, 帖子搜索)
class UserPostAdapter(private val context: Activity) :
    BaseQuickAdapter<UserCicrlePost.DataBean, BaseViewHolder>(ArrayList()) {

    fun setData(post: UserCicrlePost) {
        // Null data becomes an empty list, so a response without data clears all rows.
        setNewData(ArrayList(post.data ?: arrayListOf()))
    }

    /**
     * Every row uses item_user_post, whatever the viewType.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        createBaseViewHolder(parent, R.layout.item_user_post)

    override fun convert(helper: BaseViewHolder, item: UserCicrlePost.DataBean) {
        val v = helper.itemView
        Glide.with(context).load(item.userHeadImage).into(v.findViewById<ImageView>(R.id.userPostHead))
        v.findViewById<TextView>(R.id.userPostName).text = item.nickName
        v.findViewById<TextView>(R.id.userPostTime).text = item.createTime
        // Shows contentText, and falls back to title only when contentText is null.
        v.findViewById<TextView>(R.id.userPostContent).text = item.contentText ?: item.title
        v.findViewById<TextView>(R.id.userPostCircle).text = item.circleName
        v.findViewById<TextView>(R.id.userPostLike).text = item.likeAmount.toString()
        v.findViewById<TextView>(R.id.userPostComment).text = item.commentAmount.toString()
        // 点一行打开帖子: 视频帖 (type 1) 与图文帖各有详情页
        v.setOnClickListener {
            // A post whose type value is 1 opens the video detail screen. Any other value, or a
            // null type, opens PostDetailActivity.
            val detail = if (item.type?.value == 1) PostVideoDetailActivity::class.java else PostDetailActivity::class.java
            context.startActivity(Intent(context, detail).putExtra("postId", item.id).putExtra("plateId", item.circleId).putExtra("postBy", item.postBy))
        }
    }
}
