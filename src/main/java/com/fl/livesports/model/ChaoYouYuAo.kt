package com.fl.livesports.model

//撤销版主参数
class ChaoYouYuAo(var fuUserId: String?, var plateId: String?, var userId: String?)
