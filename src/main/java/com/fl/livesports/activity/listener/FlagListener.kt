/*
 * Listener contract that reports one Boolean flag through onFlag.
 */
package com.fl.livesports.activity.listener

interface FlagListener {
    fun onFlag(flag: Boolean)
}
