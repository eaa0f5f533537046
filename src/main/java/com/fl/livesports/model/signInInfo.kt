package com.fl.livesports.model

//签到请求
class signInInfo(
    var userId: String?
)
