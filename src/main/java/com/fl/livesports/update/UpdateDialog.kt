/*
 * Each setter looks its view up by id at call time. This works right after construction because
 * init has already set the layout. Button listeners come from the caller, and the dialog itself
 * never dismisses on a click. hideNegative also stops back-key and outside-touch cancelling.
 */
package com.fl.livesports.update

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.fl.livesports.R

/**
 * 版本更新提示框：更新说明、"以后再说"与"立即更新"
 */
class UpdateDialog(context: Context) : Dialog(context) {

    init {
        setContentView(R.layout.dialog_update)
    }

    fun setDescription(text: String?) {
        findViewById<TextView>(R.id.update_content).text = text
    }

    // 强制更新：不显示"以后再说"，也不能取消
    fun hideNegative() {
        findViewById<TextView>(R.id.update_negative).visibility = View.GONE
        setCancelable(false)
    }

    fun setNegativeText(text: String) {
        findViewById<TextView>(R.id.update_negative).text = text
    }

    fun setPositiveText(text: String) {
        findViewById<TextView>(R.id.update_positive).text = text
    }

    fun setOnNegativeListener(listener: View.OnClickListener) {
        findViewById<TextView>(R.id.update_negative).setOnClickListener(listener)
    }

    fun setOnPositiveListener(listener: View.OnClickListener) {
        findViewById<TextView>(R.id.update_positive).setOnClickListener(listener)
    }
}
