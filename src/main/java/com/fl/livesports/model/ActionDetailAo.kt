package com.fl.livesports.model

//动作详情参数
class ActionDetailAo(var id: String?, var actTypeId: String?)
