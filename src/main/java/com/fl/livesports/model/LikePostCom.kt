package com.fl.livesports.model

//点赞参数, coTypeId 1帖子 2评论
class LikePostCom(var coTypeId: Int, var id: String?, var userId: String?)
