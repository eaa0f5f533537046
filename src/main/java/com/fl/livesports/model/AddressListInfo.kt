package com.fl.livesports.model

//用户id参数
class AddressListInfo(var userId: String?)
