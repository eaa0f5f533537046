package com.fl.livesports.model

//训练库分页请求
class libTrainAo(
    var pageSize: Int?,
    var pageNum: Int?
)
