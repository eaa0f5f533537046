/*
 * Report reply that holds a nullable code and a message.
 */
package com.fl.livesports.model

class ReportSuccess {
    var code: Int? = null
    var msg: String? = null
}
