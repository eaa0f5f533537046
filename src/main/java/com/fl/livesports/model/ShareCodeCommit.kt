package com.fl.livesports.model

//填写邀请码请求
class ShareCodeCommit(
    var userId: String?,
    var code: String?
)
