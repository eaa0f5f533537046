package com.fl.livesports.activity

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog as a_2

/**
 * Click handler whose only effect is closing the given a_2 dialog.
 */
class BottomSheetDismissListener(private val dialog: a_2) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
