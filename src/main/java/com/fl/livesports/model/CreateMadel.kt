package com.fl.livesports.model

//俱乐部报名意向
class CreateMadel(var userId: String?, var area: String?, var age: Int, var phone: String?, var code: String?)
