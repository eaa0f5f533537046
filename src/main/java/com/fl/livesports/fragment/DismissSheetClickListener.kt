package com.fl.livesports.fragment

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog as a_2

class DismissSheetClickListener(private val dialog: a_2) : View.OnClickListener {
    /**
     * Closes the given sheet; the clicked view itself is not used.
     */
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
