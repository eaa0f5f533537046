/*
 * Base activity that adds two things: a typed helper for starting activities, and a check used
 * before touching the UI from callbacks that may arrive late.
 */
package com.fl.livesports.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

//Activity 基类
open class BaseAppActivity : AppCompatActivity() {

    //打开 T, block 里可 putExtra
    inline fun <reified T : Activity> startActivity(context: Context = this, block: Intent.() -> Unit = {}) {
        // T is reified, so the class is known at runtime. For example, startActivity<X> {
        // putExtra("id", 1) } opens X with that extra, and the current activity is the default
        // context.
        startActivity(Intent(context, T::class.java).apply(block))
    }

    //页面已关闭时不再更新界面
    fun isFinishingOrDestroyed(context: Context): Boolean {
        // A context that is not an Activity returns false, so it is treated as still alive.
        val activity = context as? Activity ?: return false
        return activity.isFinishing || activity.isDestroyed
    }
}
