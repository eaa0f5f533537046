/*
 * Response model for the circle square. Each category holds its name, a local select flag, and its
 * circles as HotPlate.DataBean entries.
 */
package com.fl.livesports.model

//圈子广场: 分类及其圈子
class CircleList {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: ArrayList<DataBean>? = null

    class DataBean {
        var id: String? = null
        var name: String? = null //分类名
        var select = false //本地选中
        var circleList: ArrayList<HotPlate.DataBean>? = null
    }
}
