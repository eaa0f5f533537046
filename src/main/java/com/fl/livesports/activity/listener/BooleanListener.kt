/*
 * Listener contract that reports one Boolean through onChecked.
 */
package com.fl.livesports.activity.listener

interface BooleanListener {
    fun onChecked(checked: Boolean)
}
