package com.fl.livesports.model

//申请圈子身份
class ApplyIdentity(
    var circleId: String?,
    var userId: String?,
    var createBy: String?,
    var reason: String?, //申请理由
    var identity: String?
)
