/*
 * Callback contract that delivers one String result through onResult.
 */
package com.fl.livesports.activity.listener

interface StringCallback {
    fun onResult(result: String)
}
