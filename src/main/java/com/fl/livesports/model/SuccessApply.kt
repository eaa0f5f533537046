/*
 * Apply reply that holds only an ok flag and a message.
 */
package com.fl.livesports.model

class SuccessApply {
    var ok: Boolean = false
    var msg: String? = null
}
