/*
 * Holds a draw result reply: the winning wheel position and the prize placed there.
 */
package com.fl.livesports.model

//抽奖结果
class LuckDetail {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: DataBean? = null

    class DataBean {
        var place: Int? = null //中奖位置, 从1起
        var apDrawShopDTO: ApDrawShopDTOBean? = null
    }

    /**
     * Prize record, also shared by LuckList and LuckRecordList.
     */
    class ApDrawShopDTOBean {
        var id: String? = null
        var shopName: String? = null
        /**
         * The prize type reuses the identity holder declared under BossList.DataBean.
         */
        var shopType: BossList.DataBean.IdentityBean? = null //02未中奖
        var coverImg: CoverImgsBean? = null
    }
}
