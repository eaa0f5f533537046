/*
 * Callback contract that delivers one String result through its single onResult method.
 */
package com.fl.livesports.fragment.callback

interface StringCallback {
    fun onResult(result: String)
}
