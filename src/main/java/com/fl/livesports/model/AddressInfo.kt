package com.fl.livesports.model

//新增/编辑地址参数: without an id the address is added
class AddressInfo(
    var id: String?,
    var userId: String?,
    var consignee: String?, //收货人
    var phone: String?,
    var areaCode: String?, //省市区
    var address: String? //详细地址
)
