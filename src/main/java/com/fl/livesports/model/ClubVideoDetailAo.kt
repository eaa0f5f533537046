package com.fl.livesports.model

//id与用户参数
class ClubVideoDetailAo(var id: String?, var userId: String?)
