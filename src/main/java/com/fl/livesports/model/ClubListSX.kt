package com.fl.livesports.model

//俱乐部筛选分组
class ClubListSX(var title: String, var data: ClubCreateTypeList)
