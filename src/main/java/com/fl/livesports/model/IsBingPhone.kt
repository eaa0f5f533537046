package com.fl.livesports.model

//是否绑定手机参数
class IsBingPhone(var userId: String?, var type: String?)
