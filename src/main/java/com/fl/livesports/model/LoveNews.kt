package com.fl.livesports.model

//推荐新闻参数
class LoveNews(var userId: String?, var recomType: Int, var recomTime: String?)
