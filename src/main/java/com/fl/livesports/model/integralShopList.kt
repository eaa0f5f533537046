package com.fl.livesports.model

//积分商品列表
class integralShopList {
    var data: MutableList<DataBean>? = null

    class DataBean
}
