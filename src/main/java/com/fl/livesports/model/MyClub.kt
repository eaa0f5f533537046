package com.fl.livesports.model

//按id请求
class MyClub(
    var id: String?
)
