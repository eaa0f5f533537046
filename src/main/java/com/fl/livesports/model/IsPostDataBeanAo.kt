package com.fl.livesports.model

//用户与帖子参数
class IsPostDataBeanAo(var userId: String?, var postId: String?)
