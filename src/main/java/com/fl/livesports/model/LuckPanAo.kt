package com.fl.livesports.model

//抽奖盘参数
class LuckPanAo(var placeNum: Int)
