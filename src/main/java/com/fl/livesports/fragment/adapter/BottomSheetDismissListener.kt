/*
 * Closes the given bottom sheet dialog when the view it is attached to is clicked.
 */
package com.fl.livesports.fragment.adapter

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetDismissListener(private val dialog: BottomSheetDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
