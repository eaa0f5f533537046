package com.fl.livesports.model

//手机号密码登录、注册、找回密码的请求体
class RequestPhonePsw(var phone: String?, var password: String?, var code: String? = null)
