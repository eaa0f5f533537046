/*
 * Listener contract with four callbacks: three take integers, one a Boolean.
 */
package com.fl.livesports.activity.listener

interface MultiEventListener {
    fun onTabSelected(tab: Int)
    fun onPageChanged(page: Int)
    fun onToggle(enabled: Boolean)
    fun onTabReset(tab: Int)
}
