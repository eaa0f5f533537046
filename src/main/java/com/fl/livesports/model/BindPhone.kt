package com.fl.livesports.model

//绑定手机参数
class BindPhone(var phone: String?, var code: String?, var provider: String?, var type: String?)
