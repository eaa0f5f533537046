package com.fl.livesports.model

//修改用户信息请求
class RequestUpdataUserBean(
    var trueName: String?,
    var email: String?,
    var phone: String?,
    var avatar: String?,
    var description: String?,
    var newPassword: String?,
    var authcode: String?,
    var uid: String?,
    var from: Int?
)
