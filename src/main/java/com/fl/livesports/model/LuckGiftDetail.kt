/*
 * Exchange or claim order reply whose data holds only the order id.
 */
package com.fl.livesports.model

//兑换/领取订单
class LuckGiftDetail {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: DataBean? = null

    class DataBean {
        var id: String? = null
    }
}
