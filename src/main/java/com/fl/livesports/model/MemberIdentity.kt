package com.fl.livesports.model

//设置成员身份请求: userId 操作者, id 成员记录
class MemberIdentity(
    var clubId: String?,
    var userId: String?,
    var id: String?,
    var identity: Int?
)
