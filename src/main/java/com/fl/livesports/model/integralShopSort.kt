package com.fl.livesports.model

//积分商品排序分页请求
class integralShopSort(
    var page: PageTools?,
    var sort: String?
)
