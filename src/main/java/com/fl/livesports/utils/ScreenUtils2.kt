/*
 * Reads system resources, so results describe the device display rather than an app's
 * configuration.
 */
package com.fl.livesports.utils

import android.content.res.Resources

//不需要 Context 的屏幕尺寸 (像素)
object ScreenUtils2 {
    @JvmStatic
    fun getStatusBarHeight(): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // 0 when no status_bar_height dimension exists.
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun screenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels
}
