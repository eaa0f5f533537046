package com.fl.livesports.model

//积分明细参数, type 00收入 01支出
class IntegralRecordAo(var userId: String?, var type: String?)
