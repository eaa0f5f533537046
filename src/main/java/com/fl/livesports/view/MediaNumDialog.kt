/*
 * Shows a dialog with a transparent window background that displays a media count and has one
 * button that closes it. Tapping outside also cancels it.
 */
package com.fl.livesports.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView
import com.fl.livesports.R

class MediaNumDialog(context: Context) : Dialog(context) {

    private var mediaNumText: TextView? = null

    /**
     * mediaNumText is null until onCreate has run on the first show(), so calling this earlier
     * does nothing. Call it after show() for the value to appear.
     */
    fun setMediaNum(num: String) {
        mediaNumText?.text = num
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_media_num)
        mediaNumText = findViewById(R.id.media_num)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setWindowAnimations(R.style.DialogAnim)
        setCanceledOnTouchOutside(true)

        findViewById<TextView>(R.id.dialogMediaKnow).setOnClickListener { dismiss() }

    }

}
