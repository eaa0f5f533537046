/*
 * Response model for club videos. Each video carries a title, cover, video link, like state and
 * count, publisher id and time, the club, and the publisher's profile with club identity.
 */
package com.fl.livesports.model

//俱乐部视频列表
class ClubVideoList {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: ArrayList<DataBean>? = null

    class DataBean {
        var id: String? = null
        var title: String? = null
        var coverImg: CoverImgsBean? = null //封面
        var vdoUrl: CoverImgsBean? = null //视频链接
        var like: Boolean? = null //当前用户是否点赞
        var likeAmount: Int? = null //点赞数
        var publishById: String? = null //发布者id
        var publishTime: String? = null
        var clubDto: ClubDtoBean? = null
        var userCustomForClubDto: UserCustomForClubDtoBean? = null
        /**
         * It starts at 0 for every parsed video unless the JSON supplies it.
         */
        var page = 0 //本地记录所在页

        class ClubDtoBean {
            var id: String? = null
            var clubName: String? = null
        }

        class UserCustomForClubDtoBean {
            var headImage: String? = null
            var nickname: String? = null
            var identity: ClubIs.IdentityBean? = null //0创建者 1管理员
        }
    }
}
