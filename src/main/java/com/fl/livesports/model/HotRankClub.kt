package com.fl.livesports.model

//热门排行参数
class HotRankClub(var clubRankEnum: String)
