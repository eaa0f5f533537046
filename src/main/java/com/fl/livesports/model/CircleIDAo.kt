package com.fl.livesports.model

//圈子id参数
class CircleIDAo(var circleId: String?)
