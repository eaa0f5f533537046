package com.fl.livesports.model

//俱乐部训练列表
class StudyList {
    var data: MutableList<DataBean>? = null

    class DataBean
}
