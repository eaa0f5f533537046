package com.fl.livesports.model

//积分任务分页参数
class IntegralTaskListAo(var userId: String?, var pageSize: Int, var pageNum: Int)
