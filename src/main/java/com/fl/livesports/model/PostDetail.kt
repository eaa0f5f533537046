/*
 * Holds a post detail reply: the text, author, circle, counts, pin and follow flags, cover, head
 * image, picture list and video.
 */
package com.fl.livesports.model

//帖子详情
class PostDetail {
    var code: Int? = null
    var ok: Boolean = false
    var msg: String? = null
    var data: DataBean? = null

    class DataBean {
        var id: String? = null
        var title: String? = null
        var contentText: String? = null
        /**
         * like and likeCircle default to false, while the other flags and counts start null and
         * need null checks.
         */
        var like: Boolean = false
        var likeAmount: Int? = null
        var forWordAmount: Int? = null
        var coverImg: CoverImgsBean? = null
        var circleId: String? = null
        var circleName: String? = null
        var postBy: String? = null
        var nickName: String? = null
        var userHeadImage: String? = null
        var createTime: String? = null
        var commentAmount: Int? = null
        var number: Int? = null
        var top: Boolean? = null
        var likeAuthor: Boolean? = null
        var likeCircle: Boolean = false
        var headImage: CoverImgsBean? = null
        var postPicImg: MutableList<PostPicImgBean>? = null
        var vdoUrl: ContentVdoUrlBean? = null

        //帖子图片
        class PostPicImgBean {
            /**
             * Each picture wraps one image holder; NewsFirst, NoticeList and PostReply reuse this
             * type.
             */
            var diagramImg: CoverImgsBean? = null
        }
    }
}
