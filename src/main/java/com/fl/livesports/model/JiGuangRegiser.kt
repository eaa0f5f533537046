package com.fl.livesports.model

//极光推送注册id上报
class JiGuangRegiser(var registrationId: String?, var userId: String?)
