/*
 * Holds the content that a push opens: id, type and content type strings.
 */
package com.fl.livesports.model

//推送打开的内容
class PushStartType {
    var id: String? = null
    var type: String? = null
    var contentType: String? = null
}
