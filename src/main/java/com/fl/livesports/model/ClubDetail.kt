/*
 * Response model for one club's details. status and tableNum reuse ClubIs.IdentityBean, so each
 * arrives as a name with a numeric value; for example, a status value of 1 marks a disbanded club.
 * Member count and hot are nullable.
 */
package com.fl.livesports.model

//俱乐部详情
class ClubDetail {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: DataBean? = null

    class DataBean {
        var id: String? = null
        var clubName: String? = null
        var headImage: String? = null //俱乐部头像
        var coverImg: CoverImgsBean? = null //封面
        var status: ClubIs.IdentityBean? = null //1已解散
        var peopleNum: Int? = null //会员人数
        var addrArea: String? = null //所在区域
        var doorplate: String? = null //门牌
        var tableNum: ClubIs.IdentityBean? = null //球台数
        var synopsis: String? = null //简介
        var establishDate: String? = null //成立时间
        var hot: Int? = null //热门标记
    }
}
