package com.fl.livesports.activity.imp

import com.fl.livesports.activity.listener.IntBoolIntListener

//评论点赞后回报 (点赞数, 是否已赞, 评论数), 与 IntBoolIntListener 同一接口
typealias CommentRefresh = IntBoolIntListener
