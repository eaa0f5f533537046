/*
 * Holds a prize wheel reply; each wheel lists its positions, and each position points to a
 * LuckDetail prize record.
 */
package com.fl.livesports.model

//抽奖盘
class LuckList {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: ArrayList<DataBean>? = null

    class DataBean {
        var id: String? = null
        var apDiscPlaceDTOList: ArrayList<PlaceBean>? = null //各位置奖品
    }

    /**
     * Pairs one wheel position with its prize.
     */
    class PlaceBean {
        var place: Int? = null
        var apDrawShopDTO: LuckDetail.ApDrawShopDTOBean? = null
    }
}
