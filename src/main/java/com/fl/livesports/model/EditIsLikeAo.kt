package com.fl.livesports.model

//关注用户参数
class EditIsLikeAo(var postBy: String?, var userId: String?)
