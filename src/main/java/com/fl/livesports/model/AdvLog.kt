package com.fl.livesports.model

//广告曝光上报
class AdvLog(var advertId: String?, var orderId: String?)
