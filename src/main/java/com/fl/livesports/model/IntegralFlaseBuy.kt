package com.fl.livesports.model

//兑换虚拟商品参数
class IntegralFlaseBuy(var commodityId: String?, var userId: String?)
