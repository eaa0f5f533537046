package com.fl.livesports.model

//轮播图请求
class getTopBanner(
    var type: String?
)
