package com.fl.livesports.model

//俱乐部筛选分页参数
class HardClubList(
    var pageSize: Int,
    var pageNum: Int,
    var distance: String?, //距离
    var latitude: String?,
    var longitude: String?,
    var sort: String?, //排序
    var memberNum: String?,
    var tableNum: String?,
    var squareMeters: Int,
    var clubName: String?,
    var city: String?
)
