/*
 * A singleton click listener whose onClick ignores every click.
 */
package com.fl.livesports.activity.adapter

import android.view.View

/**
 * 空的点击事件，点击后不做任何处理
 */
internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View) {

    }
}
