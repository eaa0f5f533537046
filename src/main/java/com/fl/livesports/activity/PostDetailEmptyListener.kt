/*
 * Implements IntBoolIntListener with an empty body, so every state change is ignored.
 */
package com.fl.livesports.activity

import com.fl.livesports.activity.listener.IntBoolIntListener

internal class PostDetailEmptyListener : IntBoolIntListener {
    override fun onStateChanged(number: Int, state: Boolean, type: Int) {}
}
