package com.fl.livesports.model

//积分商品分页请求
class integralShop(
    var page: PageTools?
)
