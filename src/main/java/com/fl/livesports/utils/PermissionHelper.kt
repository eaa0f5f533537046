/*
 * hasPermissions is true only when every listed permission is granted, and is also true for an
 * empty array. requestPermissions reports back through the activity's onRequestPermissionsResult
 * with the same requestCode.
 */
package com.fl.livesports.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

//运行时权限
object PermissionHelper {
    @JvmStatic
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    @JvmStatic
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) =
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
}
