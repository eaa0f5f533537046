/*
 * Click handler that closes the given bottom sheet dialog whenever its view is tapped.
 */
package com.fl.livesports.activity

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetDismissListener(private val dialog: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }

}
