package com.fl.livesports.model

//兑换实物商品参数
class IntegralTrueBuy(var commodityId: String?, var addressId: String?, var userId: String?)
