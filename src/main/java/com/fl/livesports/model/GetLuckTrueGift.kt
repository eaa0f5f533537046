package com.fl.livesports.model

//领取抽奖实物参数
class GetLuckTrueGift(var orderId: String?, var addressId: String?, var userId: String?)
