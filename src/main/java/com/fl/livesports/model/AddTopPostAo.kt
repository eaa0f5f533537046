package com.fl.livesports.model

//帖子置顶参数
class AddTopPostAo(var userId: String?, var postId: String?)
