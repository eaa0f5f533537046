package com.fl.livesports.model

//训练下的动作分页参数
class ActionTypeRelationAo(var trainId: String?, var pageSize: Int, var pageNum: Int)
