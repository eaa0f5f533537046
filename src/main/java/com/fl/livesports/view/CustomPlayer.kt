/*
 * Adds two optional hooks to the standard player. Each hook is held in one field and replaced by
 * the next setter call.
 */
package com.fl.livesports.view

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.JzvdStd

/**
 * 训练详情的播放器: 开始播放和播完时各报一次
 */
class CustomPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : JzvdStd(context, attrs) {
    private var startListener: OnStartListener? = null
    private var completeListener: OnAutoCompleteListener? = null

    interface OnStartListener {
        fun start()
    }

    interface OnAutoCompleteListener {
        fun onAutoComplete()
    }

    fun setStartButtonListener(listener: OnStartListener) {
        startListener = listener
    }

    fun setAutoCompleteListener(listener: OnAutoCompleteListener) {
        completeListener = listener
    }

    override fun startVideo() {
        // Fires on every startVideo call, before the player begins its own start.
        startListener?.start()
        super.startVideo()
    }

    override fun onAutoCompletion() {
        super.onAutoCompletion()
        // Runs after super, once the player has handled its own completion.
        completeListener?.onAutoComplete()
    }
}
