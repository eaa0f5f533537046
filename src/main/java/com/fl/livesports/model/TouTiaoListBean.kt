package com.fl.livesports.model

//搜索结果条目 (资讯搜索 news/selectNewsPage 的条目)
class TouTiaoListBean : NewsBean()
