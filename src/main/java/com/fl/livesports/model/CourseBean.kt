/*
 * A course list item that can serialize itself to JSON and takes its adapter view type from its
 * price type.
 */
package com.fl.livesports.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson

//课程
class CourseBean : MultiItemEntity {
    var id: String? = null
    var title: String? = null
    var createTime: String? = null
    var viewTimes = 0 //参与人数
    var pricType: CourseDetailBean.PricTypeBean? = null //1会员免费 2免费 3会员价
    var price: Double? = null
    var priceVip: Double? = null
    var bannerImg: CoverImgsBean? = null
    var clLecturerDto: CourseDetailBean.ClLecturerDtoBean? = null //讲师

    /**
     * Serializes every field of this bean, with a new Gson on each call.
     */
    fun toJson(): String = Gson().toJson(this)

    // 列表条目类型取自价格类型
    override fun getItemType(): Int = pricType?.value ?: 0
}
