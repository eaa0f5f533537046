package com.fl.livesports.model

//俱乐部筛选分页参数
class HardClubList(
    var pageSize: Int,
    var pageNum: Int,
    var distance: String?, //距离
    var latitude: String?,
    var longitude: String?,
    var sort: String?, //排序
    var squareMeters: String?, //场馆大小
    var memberNum: String?, //会员人数
    var tableNum: Int, //有无场馆: 2不限 1有 0无
    var clubName: String?,
    var city: String?
)
