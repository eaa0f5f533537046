package com.fl.livesports.model

//抽奖记录参数
class LuckRecordAo(var userId: String?, var type: String?)
