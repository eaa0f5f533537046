/*
 * A shared click listener whose onClick ignores every click it receives.
 */
package com.fl.livesports.activity

import android.view.View

/**
 * 占位点击事件
 */
object CreateVideoEmptyClickListenerE : View.OnClickListener {
    override fun onClick(v: View?) {}
}
