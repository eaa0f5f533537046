package com.fl.livesports.model

//开通会员请求
class VipRequest(
    var payType: String?,
    var userId: String?,
    var vipId: String?
)
