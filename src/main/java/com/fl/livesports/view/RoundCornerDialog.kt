/*
 * Shows a bottom-aligned sheet with two choices and a finish button. Each choice calls its
 * listener method and then dismisses the dialog, while finish only dismisses it. Tapping outside
 * also cancels it.
 */
package com.fl.livesports.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.app.AlertDialog
import com.fl.livesports.R
import com.fl.livesports.utils.ViewHeightFixer

class RoundCornerDialog(context: Context) : AlertDialog(context) {


    var listener: RoundCornerListener? = null

    fun setRoundCornerListener(lis: RoundCornerListener) {
        listener = lis
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_upload_photo)
        //有虛擬按鍵時顯示底部佔位 View
        if (ViewHeightFixer.hasNavigationBar(context)) {
            // This lookup has no null check, unlike the click targets below, so the layout must
            // contain dialogHuaweiView or this line throws.
            val id = findViewById<View>(R.id.dialogHuaweiView)
            id.visibility = View.VISIBLE
        }
        // With a transparent window background, only the layout's own background is visible.
        // Bottom gravity pins the sheet to the lower edge of the screen.
        this.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.window!!.setWindowAnimations(R.style.DialogAnim)
        this.window!!.setGravity(Gravity.BOTTOM)
        setCanceledOnTouchOutside(true)

        findViewById<TextView>(R.id.dialogSwitchKa)?.setOnClickListener {
            // The listener runs before dismiss. With no listener set, the tap just closes the
            // dialog.
            listener?.onKaSelected()
            dismiss()
        }

        findViewById<TextView>(R.id.dialogSwitchPhoto)?.setOnClickListener {
            listener?.onPhotoSelected()
            dismiss()
        }

        findViewById<TextView>(R.id.dialogPhotoFinish)?.setOnClickListener {
            dismiss()
        }
    }


    interface RoundCornerListener {
        fun onKaSelected()
        fun onPhotoSelected()
    }

}
