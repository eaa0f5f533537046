package com.fl.livesports.model

//约球报名请求
class RequestAddProject(
    var projectId: String?,
    var userId: String?
)
