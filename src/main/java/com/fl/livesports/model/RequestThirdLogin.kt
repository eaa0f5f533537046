package com.fl.livesports.model

//第三方登录请求
class RequestThirdLogin(
    var headImage: String?,
    var nickname: String?,
    var otherAccount: String?,
    var otherType: Int?
)
