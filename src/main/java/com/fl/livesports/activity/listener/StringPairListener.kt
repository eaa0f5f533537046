/*
 * Listener contract with primary and secondary callbacks, each taking a String.
 */
package com.fl.livesports.activity.listener

interface StringPairListener {
    fun onPrimary(value: String)
    fun onSecondary(value: String)
}
