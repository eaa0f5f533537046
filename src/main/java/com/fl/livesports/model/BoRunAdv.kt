package com.fl.livesports.model

//开屏/信息流第三方广告参数
class BoRunAdv(var type: String?, var position: String?, var phoneInfo: PhoneInfo?, var num: String?)
