/*
 * Click listener that does nothing, so its view swallows clicks.
 */
package com.fl.livesports.activity

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}
