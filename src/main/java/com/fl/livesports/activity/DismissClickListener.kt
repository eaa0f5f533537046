/*
 * Closes the given bottom sheet dialog on click; the share sheet's cancel text uses it.
 */
package com.fl.livesports.activity

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class DismissClickListener(private val dialog: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
