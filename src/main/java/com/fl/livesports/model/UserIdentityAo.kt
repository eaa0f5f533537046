package com.fl.livesports.model

//圈子身份请求
class UserIdentityAo(
    var userId: String?,
    var circleId: String?
)
