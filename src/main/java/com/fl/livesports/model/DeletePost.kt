package com.fl.livesports.model

//删除帖子参数
class DeletePost(var type: String?, var postId: String?, var userId: String?)
