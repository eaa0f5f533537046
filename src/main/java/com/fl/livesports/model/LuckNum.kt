/*
 * Holds a draw count reply: the remaining free draws and the points charged per draw.
 */
package com.fl.livesports.model

//抽奖次数
class LuckNum {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: DataBean? = null

    class DataBean {
        var remainNum: Int? = null //剩余免费次数
        var singleConsume: Int? = null //单次消耗积分
    }
}
