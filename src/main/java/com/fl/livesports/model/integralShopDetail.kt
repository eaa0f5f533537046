/*
 * Response for one points-shop item: ok, msg and a DataBean with price, stock counts, type, cover
 * image, picture list and detail DTO. The nested beans wrap a picture's cover, a name/value type
 * pair and the detail HTML, and every field except ok is nullable.
 */
package com.fl.livesports.model

class integralShopDetail {
    var ok: Boolean = false
    var msg: String? = null
    var data: DataBean? = null

    class DataBean {
        var id: String? = null
        var shopName: String? = null
        var price: Double? = null
        var soldNum: Int? = null
        var remainNum: Int? = null
        var singleConsume: Int? = null
        var place: String? = null
        var shopType: ShopTypeBean? = null
        var coverImg: CoverImgsBean? = null
        var apIntegralShopPicDTOList: MutableList<PicBean>? = null
        var apIntergalShopDetailDTO: ShopDetailDTOBean? = null
    }

    class PicBean {
        var coverImg: CoverImgsBean? = null
    }

    class ShopTypeBean {
        var name: String? = null
        var value: String? = null
    }

    class ShopDetailDTOBean {
        var contentHtml: String? = null
    }
}
