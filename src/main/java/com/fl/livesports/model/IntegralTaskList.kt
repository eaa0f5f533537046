/*
 * Holds a points task list reply; each task has a name, a synopsis, reward points, and nullable
 * finished and reward-claimed flags.
 */
package com.fl.livesports.model

//积分任务
class IntegralTaskList {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: ArrayList<DataBean>? = null

    class DataBean {
        var id: String? = null
        var taskName: String? = null
        var synopsis: String? = null
        var integral: Int? = null //奖励积分
        var finish: Boolean? = null //是否完成
        var receive: Boolean? = null //奖励是否已领取
    }
}
