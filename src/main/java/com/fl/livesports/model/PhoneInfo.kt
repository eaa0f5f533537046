package com.fl.livesports.model

//设备信息
class PhoneInfo(
    var appVersion: String?,
    var os: String?,
    var operator: String?,
    var network: String?,
    var brand: String?,
    var model: String?,
    var imei: String?,
    var androidId: String?,
    var width: String?,
    var height: String?,
    var lat: Double?,
    var lng: Double?,
    var dpi: String?,
    var ip: String?
)
