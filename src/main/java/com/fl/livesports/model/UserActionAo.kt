package com.fl.livesports.model

//用户行为上报
class UserActionAo(
    var userId: String?,
    var objId: String?,
    var objType: String?,
    var actionType: String?
)
