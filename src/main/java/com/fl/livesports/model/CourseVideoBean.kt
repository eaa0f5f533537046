/*
 * A course chapter row whose adapter view type comes from viewType, not from pricType as in
 * CourseBean.
 */
package com.fl.livesports.model

import com.chad.library.adapter.base.entity.MultiItemEntity

//课程章节视频
class CourseVideoBean : MultiItemEntity {
    var id: String = ""
    var title: String = ""
    var freeTimes = 0 //试看时长
    var live = false //直播章节
    /**
     * viewState starts as an empty PricTypeBean, so its value stays null until the response fills
     * it.
     */
    var viewState: CourseDetailBean.PricTypeBean = CourseDetailBean.PricTypeBean() //0试看 1可播放
    var pricType: CourseDetailBean.PricTypeBean? = null //1会员免费 2免费 3会员价
    var price = 0.0
    var priceVip = 0.0
    var selectedState = 0 //1不可选
    var selected = false //本地勾选
    var isSelectedPlay: Boolean? = false //本地正在播放
    var viewType = 0 //本地条目类型

    override fun getItemType(): Int = viewType
}
