/*
 * Points order detail reply; data reuses the OrderList item.
 */
package com.fl.livesports.model

//积分订单详情
class OrderDetail {
    var ok: Boolean = false
    var msg: String? = null
    var data: OrderList.DataBean? = null
}
