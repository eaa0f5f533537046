/*
 * Listener contract that reports one selected String item through onItemSelected.
 */
package com.fl.livesports.activity.listener

interface StringSelectListener {
    fun onItemSelected(item: String)
}
