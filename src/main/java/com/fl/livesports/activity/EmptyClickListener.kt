package com.fl.livesports.activity

import android.view.View

/**
 * A shared stateless instance used wherever a click should do nothing.
 */
class EmptyClickListener private constructor() : View.OnClickListener {
    override fun onClick(v: View?) {
        // 不做任何操作，即为空事件点击
    }
    // the companion also stands for the object form (`setOnClickListener(EmptyClickListener)`)
    companion object : View.OnClickListener {
        val instance = EmptyClickListener()
        override fun onClick(v: View?) {
        }
    }
}
