/*
 * A class, so callers need an instance. Widths and heights come from the context's display
 * metrics, and densityDpi is returned as text such as "480".
 */
package com.fl.livesports.utils

import android.content.Context
import com.fl.livesports.fragment.search.DeviceInfo

//屏幕尺寸 (像素)
class ScreenUtils {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun getDensityDpi(context: Context): String = context.resources.displayMetrics.densityDpi.toString()

    fun getStatusBarHeight(context: Context): Int = DeviceInfo.getStatusBarHeight(context)
}
