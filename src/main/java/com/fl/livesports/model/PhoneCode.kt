package com.fl.livesports.model

//获取验证码请求
class PhoneCode(
    var phone: String?
)
