package com.fl.livesports.model

//加入/退出圈子参数
class LikePlate(var circleId: String?, var userId: String?)
