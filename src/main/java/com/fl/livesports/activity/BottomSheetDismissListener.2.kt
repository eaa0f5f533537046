package com.fl.livesports.activity

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Click handler whose only effect is closing the given BottomSheetDialog.
 */
class BottomSheetDismissListener(private val dialog: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
