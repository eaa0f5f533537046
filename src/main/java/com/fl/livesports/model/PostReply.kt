/*
 * Holds post comment reply notices; each row holds the post, the new comment, the parent comment
 * and post images, and appStyle picks its layout.
 */
package com.fl.livesports.model

import com.chad.library.adapter.base.entity.MultiItemEntity

//帖子评论回复消息
class PostReply {
    var data: MutableList<DataBean>? = null

    class DataBean : MultiItemEntity {
        var appStyle: Int? = null
        var circleId: String? = null
        var content: String? = null
        var coverImg: CoverImgsBean? = null
        var createTime: String? = null
        var nickName: String? = null
        var postBy: String? = null
        var postId: String? = null
        var postTitle: String? = null
        var userHeadImage: String? = null
        var userId: String? = null
        var prentComment: PrentCommentBean? = null

        var postImage: MutableList<PostDetail.DataBean.PostPicImgBean>? = null

        /**
         * A null appStyle gives layout 0; for example, appStyle 2 gives layout 2.
         */
        override fun getItemType(): Int = appStyle ?: 0

        class PrentCommentBean {
            var nickName: String? = null
            var content: String? = null
        }
    }
}
