/*
 * Dismisses the given bottom sheet dialog whenever the view it is attached to is clicked.
 */
package com.fl.livesports.fragment

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class DismissSheetClickListener(private val dialog: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
