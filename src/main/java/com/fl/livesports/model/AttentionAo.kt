package com.fl.livesports.model

//关注/粉丝列表参数
class AttentionAo(var type: String?, var userId: String?)
