/*
 * Holds a club notice list; each notice has a title, a summary, a publish time, the club, the
 * author and content images.
 */
package com.fl.livesports.model

//俱乐部公告列表
class NoticeList {
    var data: MutableList<DataBean>? = null

    class DataBean {
        var id: String? = null
        var title: String? = null
        var summary: String? = null
        var publishTime: String? = null
        var clubId: String? = null
        var userCustomForClubDto: UserBean? = null
        /**
         * Content items reuse the post image holder.
         */
        var clubNoticeContentDtoList: MutableList<PostDetail.DataBean.PostPicImgBean>? = null
    }
}
