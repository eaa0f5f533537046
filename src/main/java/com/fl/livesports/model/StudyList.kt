/*
 * Holds a club training list; each session has the club, poster, title, content, address, start
 * time, cover, sign-up count and publish time.
 */
package com.fl.livesports.model

//俱乐部训练列表
class StudyList {
    var data: MutableList<DataBean>? = null

    class DataBean {
        var id: String? = null
        var clubId: String? = null
        var userId: String? = null //发布者
        var title: String? = null
        var content: String? = null
        var address: String? = null
        var startTime: String? = null
        var coverImg: CoverImgsBean? = null
        var enlistNum: Int? = null //报名人数
        var publishTime: String? = null
    }
}

