package com.fl.livesports.model

//举报请求
class ReportsSuccessAo(
    var postId: String?,
    var userId: String?,
    var content: String?,
    var reportId: String?
)
