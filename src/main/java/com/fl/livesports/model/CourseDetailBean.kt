/*
 * Course detail model whose PricTypeBean and ClLecturerDtoBean are shared with CourseBean and
 * CourseVideoBean.
 */
package com.fl.livesports.model

//课程详情
class CourseDetailBean {
    var id: String? = null
    var title: String? = null
    var createTime: String? = null
    var contentHtml: String? = null //课程介绍
    var collect = false //是否收藏
    var viewTimes = 0 //参与人数
    var pricType: PricTypeBean? = null //1会员免费 2免费 3会员价
    var price: Double? = null
    var priceVip: Double? = null
    /**
     * The banner and lecturer start as empty objects, so they are non-null unless the parsed JSON
     * holds an explicit null.
     */
    var bannerImg: CoverImgsBean = CoverImgsBean()
    var clLecturerDto: ClLecturerDtoBean = ClLecturerDtoBean() //讲师

    class PricTypeBean {
        var name: String? = null
        var value: Int? = null
    }

    class ClLecturerDtoBean {
        var name: String? = null
        var remark: String? = null
        var headImg: CoverImgsBean? = null
    }
}
