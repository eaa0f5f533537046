package com.fl.livesports.model

//审核身份申请参数
class CheckPenisAo(
    var userId: String?,
    var circleId: String?,
    var id: String?,
    var applyId: String?,
    var status: String?
)
