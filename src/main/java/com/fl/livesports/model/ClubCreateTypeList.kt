/*
 * Shared response model for option lists. Each option is a name/value pair with a checked flag
 * that starts false.
 */
package com.fl.livesports.model

//选项列表(俱乐部规模/商品分类/举报类型)
class ClubCreateTypeList {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: ArrayList<DataBean>? = null

    class DataBean {
        var name: String? = null
        var value: String? = null
        var checked = false //本地选中状态
    }
}
