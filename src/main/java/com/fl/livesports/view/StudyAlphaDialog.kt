/*
 * Collects a name, an age and a phone number in a form dialog and hands them to a listener on
 * submit. The name field takes at most five characters, and each one must pass isChinese. The age
 * field rewrites leading zeros as they are typed. Submit first checks that no field is empty and
 * shows a toast if one is. The quit icon and an outside tap dismiss the dialog.
 */
package com.fl.livesports.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.app.AlertDialog
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R

class StudyAlphaDialog(context: Context) : AlertDialog(context){

    var listener: StudyAlphaDialogListener? = null


    fun setStudyAlphaDialog(lis: StudyAlphaDialogListener) {
        this.listener = lis
    }


    /**
     * If any one character in the inserted range fails isChinese, the whole insertion is rejected:
     * returning "" replaces source[start, end) with nothing, while null keeps the text as typed.
     * For example, pasting an ideograph followed by a Latin 'a' inserts nothing.
     */
    private val filter =
        InputFilter { source, start, end, _, _, _ ->
            for (i in start until end) {
                if (!source[i].isChinese()) return@InputFilter ""
            }
            null
        }


    /**
     * The test is by Unicode block, so it also admits general punctuation, CJK symbols and the
     * half-width and full-width forms block, which holds full-width Latin letters and digits.
     * Supplementary-plane ideographs arrive as surrogate halves and fail.
     */
    private fun Char.isChinese(): Boolean {
        val ub = Character.UnicodeBlock.of(this)
        return ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub === Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub === Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub === Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub === Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_join_study)
        this.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.window!!.setWindowAnimations(R.style.DialogAnim)
        setCanceledOnTouchOutside(true)


        findViewById<EditText>(R.id.joinStuyName).apply {
            // Filters run in array order, so text that passes the character check is then cut to
            // fit five characters in total.
            filters = arrayOf(filter, InputFilter.LengthFilter(5))
        }


        findViewById<EditText>(R.id.joinStuyAge).apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    // The field is rewritten after each change: "00" becomes "1", any other
                    // two-character text that starts with 0 loses it ("07" becomes "7"), and a
                    // lone "0" is cleared. Each setText fires this watcher again with the new
                    // text, which then matches no branch. Text of three or more characters passes
                    // unchanged.
                    if ("${editable}" != "") {
                        if ("${editable}" == "00") {
                            findViewById<EditText>(R.id.joinStuyAge).setText("1")

                        } else if (editable?.length == 2) {
                            if (Integer.parseInt(editable.toString().substring(0, 1)) == 0) {
                                findViewById<EditText>(R.id.joinStuyAge).setText(editable.toString().substring(1, 2))
                            }

                        } else if (editable?.length == 1) {
                            if ("$editable" == "0") {
                                findViewById<EditText>(R.id.joinStuyAge).setText("")
                            }

                        }
                    }
                }

                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
                }

            })
        }

        findViewById<TextView>(R.id.dialog_submit)?.setOnClickListener {
            // Only emptiness is checked; text made only of spaces counts as filled. The toString
            // and length tests for each field are equivalent.
            if (findViewById<EditText>(R.id.joinStuyName).text.toString() == ""
                || findViewById<EditText>(R.id.joinStuyName).text.length <= 0
                || findViewById<EditText>(R.id.joinStuyAge).text.toString() == ""
                || findViewById<EditText>(R.id.joinStuyAge).text.length <= 0
                || findViewById<EditText>(R.id.joinStuyPhone).text.toString() == ""
                || findViewById<EditText>(R.id.joinStuyPhone).text.length <= 0
            ) {
                ToastUtils.showShort("信息未填全")

            } else {
                // Non-digit or out-of-range age text throws on conversion; the phone is passed as
                // typed. The dialog stays open after submitting.
                listener?.onSubmit(
                    findViewById<EditText>(R.id.joinStuyName).text.toString(),
                    findViewById<EditText>(R.id.joinStuyAge).text.toString().toInt(),
                    findViewById<EditText>(R.id.joinStuyPhone).text.toString()
                )
            }
        }

        findViewById<ImageView>(R.id.dialog_quit)?.setOnClickListener {
            dismiss()
        }
    }


    /**
     * This is called on every submit tap that passes the empty check, so repeated taps deliver
     * repeated calls.
     */
    interface StudyAlphaDialogListener {
        fun onSubmit(name: String, age: Int, phone: String)
    }




}
