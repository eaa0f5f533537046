package com.fl.livesports.model

//俱乐部分页请求
class TeamMemberAO(
    var clubId: String?,
    var pageSize: Int?,
    var pageNum: Int?
)
