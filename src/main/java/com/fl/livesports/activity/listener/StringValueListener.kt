/*
 * Listener contract that reports one changed String value through onValueChanged.
 */
package com.fl.livesports.activity.listener

interface StringValueListener {
    fun onValueChanged(value: String)
}
