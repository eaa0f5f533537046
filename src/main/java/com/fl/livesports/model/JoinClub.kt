package com.fl.livesports.model

//入会审核参数
class JoinClub(var clubId: String?, var userId: String?, var id: String?)
