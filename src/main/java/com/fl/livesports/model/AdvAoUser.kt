package com.fl.livesports.model

//广告位参数(登录用户)
class AdvAoUser(var type: String?, var position: String?, var userId: String?)
