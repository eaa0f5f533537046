package com.fl.livesports.model

//俱乐部视频分页请求
class UserClubVideoList(
    var userId: String?,
    var clubId: String?,
    var pageSize: Int?,
    var pageNum: Int?
)
