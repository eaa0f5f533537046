package com.fl.livesports.activity.listener

/**
 * Listener contract that delivers two Strings together through onPair.
 */
interface TwoStringListener {
    fun onPair(first: String, second: String)
}
