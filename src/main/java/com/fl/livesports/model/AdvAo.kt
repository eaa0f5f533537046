package com.fl.livesports.model

//广告位参数
class AdvAo(var type: String?, var position: String?)
