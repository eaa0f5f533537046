package com.fl.livesports.activity

import android.view.View

/**
 * Gives a view a click handler that deliberately does nothing when tapped.
 */
object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
