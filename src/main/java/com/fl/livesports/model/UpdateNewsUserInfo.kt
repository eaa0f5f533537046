package com.fl.livesports.model

//修改昵称请求
class UpdateNewsUserInfo(
    var uid: String?,
    var avatar: String?,
    var gender: String?,
    var nickname: String?,
    var from: Int?
)
