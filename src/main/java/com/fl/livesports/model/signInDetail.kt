package com.fl.livesports.model

class signInDetail {
    @Deprecated("MB signInDetail", level = DeprecationLevel.ERROR) var data: Any? = null
    @Deprecated("MB signInDetail", level = DeprecationLevel.ERROR) var AddressListInfo: Any? = null
    @Deprecated("MB signInDetail", level = DeprecationLevel.ERROR) var AdvAo: Any? = null
    @Deprecated("MB signInDetail", level = DeprecationLevel.ERROR) var AdvAoUser: Any? = null
    @Deprecated("MB signInDetail", level = DeprecationLevel.ERROR) var AdvInfo: Any? = null
    @Deprecated("MB signInDetail", level = DeprecationLevel.ERROR) var AdvLog: Any? = null
    @Deprecated("MB signInDetail", level = DeprecationLevel.ERROR) var AppConfigSetting: Any? = null
    @Deprecated("MB signInDetail", level = DeprecationLevel.ERROR) var BaseData: Any? = null
    @Deprecated("MB signInDetail", level = DeprecationLevel.ERROR) var ClickAdv: Any? = null
    @Deprecated("MB signInDetail", level = DeprecationLevel.ERROR) var DialogGiftDialog: Any? = null
    @Deprecated("MB signInDetail", level = DeprecationLevel.ERROR) var HttpClient: Any? = null
    @Deprecated("MB signInDetail", level = DeprecationLevel.ERROR) var IntegralShopAdapter: Any? = null
    @Deprecated("MB signInDetail", level = DeprecationLevel.ERROR) var LuckDetail: Any? = null
    @Deprecated("MB signInDetail", level = DeprecationLevel.ERROR) var LuckList: Any? = null
    @Deprecated("MB signInDetail", level = DeprecationLevel.ERROR) var LuckNum: Any? = null
    @Deprecated("MB signInDetail", level = DeprecationLevel.ERROR) var LuckPanAo: Any? = null
    @Deprecated("MB signInDetail", level = DeprecationLevel.ERROR) var NineLuckPan: Any? = null
    @Deprecated("MB signInDetail", level = DeprecationLevel.ERROR) var SPUtils: Any? = null
    @Deprecated("MB signInDetail", level = DeprecationLevel.ERROR) var SignInSuccessDialog: Any? = null
    @Deprecated("MB signInDetail", level = DeprecationLevel.ERROR) var SportsApplication: Any? = null
    @Deprecated("MB signInDetail", level = DeprecationLevel.ERROR) var activity_integral_control: Any? = null
    @Deprecated("MB signInDetail", level = DeprecationLevel.ERROR) var advName: Any? = null
    @Deprecated("MB signInDetail", level = DeprecationLevel.ERROR) var icon_integral_buling: Any? = null
    @Deprecated("MB signInDetail", level = DeprecationLevel.ERROR) var integralAdvImg: Any? = null
    @Deprecated("MB signInDetail", level = DeprecationLevel.ERROR) var logE: Any? = null
    @Deprecated("MB signInDetail", level = DeprecationLevel.ERROR) var m0: Any? = null
}
