package com.fl.livesports.model

//广告点击上报
class ClickAdv(var advertId: String?, var orderId: String?, var type: String?, var position: Int)
