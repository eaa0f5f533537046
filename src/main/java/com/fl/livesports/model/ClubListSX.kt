package com.fl.livesports.model

//俱乐部筛选分组
class ClubListSX(var name: String, var data: ClubCreateTypeList)
