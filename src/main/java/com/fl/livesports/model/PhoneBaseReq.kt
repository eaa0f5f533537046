package com.fl.livesports.model

//无参数的请求体
class PhoneBaseReq
