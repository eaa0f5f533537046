package com.fl.livesports.model

//用户信息请求
class RequestUserInfoBean(
    var userId: String?
)
