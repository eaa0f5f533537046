/*
 * Wraps a nullable VipOrderInfo list, which is null rather than empty until assigned.
 */
package com.fl.livesports.model

//会员套餐列表
class VipListBean {
    var data: MutableList<VipOrderInfo>? = null
}
