package com.fl.livesports.model

//兑换订单参数
class LuckOrderAo(var userId: String?, var status: String?)
