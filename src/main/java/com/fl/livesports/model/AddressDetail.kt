/*
 * Response model for one shipping address; its AddressBean is also the element type of
 * AddressList.
 */
package com.fl.livesports.model

//收货地址详情
class AddressDetail {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: AddressBean? = null

    class AddressBean {
        var id: String? = null
        var consignee: String? = null //收货人
        var phone: String? = null
        var areaCode: String? = null //省市区
        var address: String? = null //详细地址
    }
}
