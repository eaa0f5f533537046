package com.fl.livesports.model

class UserIntegral {
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var data: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var AddressListInfo: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var AdvAo: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var AdvAoUser: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var AdvInfo: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var AdvLog: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var AppConfigSetting: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var BaseData: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var ClickAdv: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var DialogGiftDialog: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var HttpClient: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var IntegralShopAdapter: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var LuckDetail: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var LuckList: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var LuckNum: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var LuckPanAo: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var NineLuckPan: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var SPUtils: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var SignInSuccessDialog: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var SpUtils: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var SportsApplication: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var activity_integral_control: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var activity_integral_detail: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var activity_intergal_shop_detail: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var advName: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var commodityBanner: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var commodityBannerPosition: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var commodityBuy: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var commodityHtml: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var commodityIntegral: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var icon_integral_buling: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var integralAdvImg: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var integralShopDetailBack: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var l: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var logE: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var m0: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var shopDetailPeopleNum: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var shopDetailPrice: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var shopDetailTitle: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var shopDetailTitle2: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var stx: Any? = null
    @Deprecated("MB UserIntegral", level = DeprecationLevel.ERROR) var userIntegral: Any? = null
}
