/*
 * Holds a points history reply; each entry has a source title, a points change and a creation
 * time.
 */
package com.fl.livesports.model

//积分明细
class IntegralRecord {
    var code = 0
    var ok = false
    var msg: String? = null
    /**
     * Starts as an empty list rather than null.
     */
    var data: ArrayList<DataBean> = ArrayList()

    class DataBean {
        var id: String? = null
        var title: String? = null //来源
        var integral: Int? = null //积分变动
        var createTime: String? = null
    }
}
