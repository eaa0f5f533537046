package com.fl.livesports.model

//手机号登录请求
class PhoneNo(
    var phone: String?,
    var code: String?
)
