/*
 * Holds a draw history reply; each record links an order, a claim status, a creation time and the
 * prize won.
 */
package com.fl.livesports.model

//抽奖记录
class LuckRecordList {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: ArrayList<DataBean>? = null

    class DataBean {
        var id: String? = null
        var orderId: String? = null
        var status: Int? = null //0未领取 1已领取
        var createTime: String? = null
        var apDrawShopDTO: LuckDetail.ApDrawShopDTOBean? = null
    }
}
