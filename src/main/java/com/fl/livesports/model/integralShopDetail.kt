package com.fl.livesports.model

class integralShopDetail {
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var data: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var AddressDetail: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var AddressListInfo: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var BaseData: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var ClubVideoDetailAo: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var GetLuckTrueGift: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var HttpClient: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var IntegralFlaseBuy: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var IntegralTrueBuy: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var LuckGiftDetail: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var LuckOrderAo: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var OrderActionListener: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var SPUtils: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var ScreenUtils: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var SpUtils: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var activity_intergal_exchange: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var activity_intergal_shop_detail: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var c: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var commodityBanner: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var commodityBannerPosition: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var commodityBuy: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var commodityHtml: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var commodityIntegral: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var custom_dialog_insert: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var dialog_cancle: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var dialog_ok: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var findViewById: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var fragment_integral_record: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var integralShopDetailBack: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var layout_course_dialog: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var m0: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var setClubNameRefresh: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var shopDetailPeopleNum: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var shopDetailPrice: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var shopDetailTitle: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var shopDetailTitle2: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var show: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var stx: Any? = null
    @Deprecated("MB integralShopDetail", level = DeprecationLevel.ERROR) var userIntegral: Any? = null
}
