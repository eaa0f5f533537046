package com.fl.livesports.model

//俱乐部与用户参数
class ClubDetailA(var clubId: String?, var userId: String?)
