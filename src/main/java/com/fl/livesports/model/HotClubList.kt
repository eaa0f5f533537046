package com.fl.livesports.model

//分页参数
class HotClubList(var pageSize: Int, var pageNum: Int)
