/*
 * Holds a points order list; each order has a number, a time, a logistics number, a status and the
 * purchased shop item.
 */
package com.fl.livesports.model

//积分订单列表
class OrderList {
    var data: MutableList<DataBean>? = null

    class DataBean {
        var id: String? = null
        var orderNo: String? = null
        var createTime: String? = null
        var logisticsNo: String? = null
        var status: TypeBean? = null
        var apIntegralShopDTO: integralShopDetail.DataBean? = null
    }
}
