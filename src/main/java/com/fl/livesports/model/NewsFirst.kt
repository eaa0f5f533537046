/*
 * Holds the news home reply: a race time and a list of detail rows. Each row has a type string and
 * holds a nullable news item and a nullable circle post.
 */
package com.fl.livesports.model

//资讯首页列表
class NewsFirst {
    var code: Int? = null
    /**
     * Non-null and starts empty, unlike the nullable msg in the other replies.
     */
    var msg: String = ""
    var data: DataBean? = null

    class DataBean {
        var raceTime: String? = null
        var detailDtoList: MutableList<DetailDtoListBean>? = null

        class DetailDtoListBean {
            var type: String? = null
            /**
             * Typed as the nested subclass, which adds nothing to the package-level NewsBean, so
             * these rows keep its layout rule and ad fields.
             */
            var newsDto: NewsBean? = null
            var coPostDto: CoPostDtoBean? = null

            //资讯(含广告行)
            class NewsBean : com.fl.livesports.model.NewsBean()

            //帖子
            class CoPostDtoBean {
                var id: String? = null
                var title: String? = null
                var contentText: String? = null
                var circleId: String? = null
                var circleName: String? = null
                var postBy: String? = null
                var nickName: String? = null
                var userHeadImage: String? = null
                var createTime: String? = null
                var type: TypeBean? = null
                var like: Boolean = false
                var likeAmount: Int = 0
                var commentAmount: Int = 0
                var forWordAmount: Int = 0
                var coverImg: CoverImgsBean? = null
                var vdoUrl: ContentVdoUrlBean? = null
                /**
                 * Post images reuse the post detail image holder.
                 */
                var postPicImg: MutableList<PostDetail.DataBean.PostPicImgBean>? = null
            }
        }
    }
}
