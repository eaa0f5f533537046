/*
 * Post collect reply with an ok flag and a message.
 */
package com.fl.livesports.model

class PostCollectBack {
    var ok: Boolean = false
    var msg: String? = null
}
