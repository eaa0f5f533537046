/*
 * Multi-type adapter entry whose getItemType is always 0, so every plan uses one view type.
 */
package com.fl.livesports.model

import com.chad.library.adapter.base.entity.MultiItemEntity

//会员套餐
class VipOrderInfo : MultiItemEntity {
    var id: String = ""
    var title: String? = null
    var price: Double? = null
    var showPrice: Double? = null
    var selected: Boolean? = null

    override fun getItemType(): Int = 0
}
