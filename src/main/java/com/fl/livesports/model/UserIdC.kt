package com.fl.livesports.model

//用户id请求
class UserIdC(
    var userId: String?
)
