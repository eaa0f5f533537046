/*
 * Builds a comment-entry dialog anchored to the bottom of the screen. Builder.create() inflates
 * the layout and adds a text watcher that caps input at 500 characters and updates a count label.
 * It also adds a submit handler that strips surrounding whitespace, requires at least two
 * characters, then dismisses the dialog and hands the text to OnSureListener. create() fills the
 * Builder's view fields, so showKeyBoard() and hideBoard() depend on it having run first.
 * CommentDialog itself closes the soft keyboard whenever it is dismissed.
 */
package com.fl.livesports.activity.comment

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.utils.KeyboardUtils
import com.fl.livesports.utils.StringUtils

class CommentDialog : Dialog {
    constructor(context: Context, theme: Int) : super(context, theme)

    constructor(context: Context) : super(context)

    /**
     * The keyboard is hidden before super.dismiss(), while the focused EditText's window token is
     * still attached.
     */
    override fun dismiss() {
        if (
                currentFocus != null &&
                currentFocus is EditText
        ) {
            (context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(
                    currentFocus!!.windowToken,
                    0
                )
        }
        super.dismiss()
    }

    class Builder(private val mContext: Context, private val onSureListener: OnSureListener) {
        private var commentEdit: EditText? = null
        private var cancel: TextView? = null
        private var textCount: TextView? = null
        private var submit: TextView? = null

        /**
         * Starts at zero and is set from charMaxNum in create(), so the limit only applies after
         * create().
         */
        private var limitCount: Int = 0
        private val charMaxNum = 500
        private val charMaxNumLogin = 500

        public fun showKeyBoard() {
            commentEdit?.setFocusable(true)
            commentEdit?.setFocusableInTouchMode(true)
            commentEdit?.requestFocus()
            KeyboardUtils.showKeyboard(commentEdit, mContext)
        }

        /**
         * commentEdit is force-unwrapped here, so calling this before create() throws.
         */
        public fun hideBoard() {
            KeyboardUtils.hideSoftInput(commentEdit!!, mContext)
        }

        fun create(): CommentDialog {
            val inflater = LayoutInflater.from(mContext)
            val dialog = CommentDialog(mContext, R.style.detail_more_setting_dialog)
            val layout = inflater.inflate(R.layout.dialog_comment_main, null)
            dialog.addContentView(layout, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            )
            commentEdit = layout.findViewById(R.id.comment_edit)
            commentEdit?.setFocusable(true)
            commentEdit?.setFocusableInTouchMode(true)
            commentEdit?.requestFocus()

            cancel = layout.findViewById(R.id.comment_dialog_cancle)
            submit = layout.findViewById(R.id.comment_dialog_submit)

            textCount = layout.findViewById(R.id.comment_dialog_text_num)
            textCount!!.setText("0/" + charMaxNum)
            limitCount = charMaxNum

            cancel!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    hideBoard()
                    dialog.dismiss()
                }
            })

            commentEdit!!.addTextChangedListener(object : TextWatcher{
                override fun afterTextChanged(s: Editable) {

                }

                override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                // The submit label switches to the enabled colour from two characters on. This is
                // the same threshold the submit check uses, though here the text is not trimmed.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val length: Int = s.length
                    if (length > 1) {
                        submit!!.setTextColor(mContext.resources.getColor(R.color.news_detail_text))
                    } else {
                        submit!!.setTextColor(mContext.resources.getColor(R.color.text_disable_color))
                    }

                    // Text over the limit is cut to limitCount and set back into the field. That
                    // setText fires this watcher again with the shorter text, which takes the else
                    // branch and updates the counter; for example, pasting 520 characters leaves
                    // 500 and shows 500/500.
                    if (length > limitCount) {
                        ToastUtils.showShort(mContext.resources.getString(R.string.size_beyond_limit))
                        val newSequence = s.subSequence(0, limitCount)
                        commentEdit!!.setText(newSequence)
                        commentEdit!!.setSelection(newSequence.length)
                    } else {
                        textCount!!.setText(s.length.toString() + "/" + limitCount)
                    }
                }

            })

            submit!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val srcCommentStr: String = commentEdit!!.getText().toString()
                    //清空首尾空格
                    var st = 0
                    // For empty input, end is -1, so the loop never runs and the slice below is
                    // empty.
                    var end = srcCommentStr.length - 1
                    var keepWhiteSpace = false
                    // The loop first moves st past leading characters at or below a space, then
                    // moves end back past trailing ones. For "  ab " it ends with st=2 and end=3.
                    // For all-whitespace input, st passes end and the slice is empty.
                    while (st <= end) {
                        var bNeedKeepWhiteSpace = srcCommentStr.get(if (keepWhiteSpace === false) st else end) <= ' '
                        if (keepWhiteSpace === false) {
                            if (bNeedKeepWhiteSpace) {
                                st++
                            } else {
                                keepWhiteSpace = true
                            }
                        } else {
                            if (bNeedKeepWhiteSpace) {
                                end--
                            } else {
                                break
                            }
                        }
                    }
                    // end + 1 is used because the end index of subSequence is exclusive.
                    val commentStr = StringUtils.trim(srcCommentStr.subSequence(st, end + 1).toString())

                    if (StringUtils.isEmpty(commentStr)) {
                        ToastUtils.showShort(mContext.getString(R.string.comm_no_input))
                    } else {
                        // The minimum is checked on the trimmed text, so padding spaces do not
                        // count.
                        if (commentStr.length < 2) {
                            ToastUtils.showShort(mContext.getString(R.string.news_detail_comment_num_limit))
                        } else {
                            // The dialog closes before the listener receives the text. Clearing
                            // the field afterwards re-runs the watcher, which resets the counter
                            // to 0/500.
                            hideBoard()
                            dialog.dismiss()
                            onSureListener.onSure(commentStr)
                            commentEdit!!.setText("")
                        }
                    }
                }

            })

            dialog.setContentView(layout)
            val win: Window? = dialog.window
            //设置dialog的位置为底部
            win!!.setGravity(Gravity.BOTTOM)
            //设置dialog的宽度为当前手机屏幕的宽度
            win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            return dialog
        }

        /**
         * Called only with text that passed both the empty and the length checks.
         */
        public interface OnSureListener {
            fun onSure(comment: String)
        }
    }
}
