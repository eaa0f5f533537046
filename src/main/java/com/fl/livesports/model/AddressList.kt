/*
 * Response model for a user's addresses, with each entry reusing AddressDetail.AddressBean.
 */
package com.fl.livesports.model

//收货地址列表
class AddressList {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: ArrayList<AddressDetail.AddressBean>? = null
}
