/*
 * Action report reply that holds only an ok flag and a message.
 */
package com.fl.livesports.model

//行为上报结果
class UserActionSuccess {
    var ok: Boolean = false
    var msg: String? = null
}
