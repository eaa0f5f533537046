package com.fl.livesports.model

//用户主页参数
class CicrleUserInfoAo(var postBy: String?, var userId: String?)
