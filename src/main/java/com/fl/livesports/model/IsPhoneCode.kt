package com.fl.livesports.model

//手机号参数
class IsPhoneCode(var phone: String?)
