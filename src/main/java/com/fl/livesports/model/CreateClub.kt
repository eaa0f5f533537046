package com.fl.livesports.model

//创建俱乐部请求
class CreateClub(
    var userId: String?,
    var clubName: String?,
    var city: String?,
    var addrArea: String?, //所在区域
    var doorplate: String?, //门牌
    var synopsis: String?
)
