/*
 * Click listener with an empty body, so clicks on its view do nothing.
 */
package com.fl.livesports.activity

import android.view.View

object GotoBuyFrameClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
