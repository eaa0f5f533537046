package com.fl.livesports.model

//单id参数
class Ao(var id: String?)
