package com.fl.livesports.model

//单id参数(俱乐部/公告/地址)
class ClubDetailAo(var addressId: String?)
