package com.fl.livesports.activity.comment

//评论框回调 (onSubmit / onCancel2), 与 CommentListener 同一接口
typealias ICommDialogView = CommentListener
