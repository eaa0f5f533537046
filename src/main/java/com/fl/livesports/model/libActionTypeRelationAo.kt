package com.fl.livesports.model

//动作分类分页请求
class libActionTypeRelationAo(
    var typeId: String?,
    var pageSize: Int?,
    var pageNum: Int?
)
