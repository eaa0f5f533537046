/*
 * Reply whose nullable boolean data tells whether the newcomer gift was already claimed.
 */
package com.fl.livesports.model

//是否已领取新人礼
class IsGetGift {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: Boolean? = null
}
