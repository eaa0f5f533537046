/*
 * Both methods do nothing when the context is null or yields no InputMethodManager; a null view is
 * passed on as it is.
 */
package com.fl.livesports.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

//软键盘
object KeyboardUtils {
    @JvmStatic
    fun hideSoftInput(view: View?, context: Context?) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    @JvmStatic
    fun showKeyboard(view: View?, context: Context?) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        // Focus first, since the keyboard attaches to the focused view.
        view?.requestFocus()
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
