/*
 * Nullable list of shop entries whose id, name and integral may each be null.
 */
package com.fl.livesports.model

//积分商品列表
class integralShopList {
    var data: MutableList<DataBean>? = null

    class DataBean {
        var id: String? = null
        var shopName: String? = null
        var integral: Int? = null //所需积分
    }
}
