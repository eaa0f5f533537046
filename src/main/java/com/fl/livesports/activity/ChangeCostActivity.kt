/*
 * Edits a cost value and hands it back to whoever opened the page. The input field accepts text
 * only through NumberInputFilter, and Save passes the entered text to a listener kept in the
 * companion object, then closes. Because that listener is static, a caller sets it through
 * refreshGameInfo before starting this activity; it outlives every instance and stays set until
 * replaced. On destroy the field loses focus and the soft keyboard is hidden.
 */
package com.fl.livesports.activity

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.fl.livesports.R
import com.fl.livesports.activity.listener.StringEventListener
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.NumberInputFilter
import com.fl.livesports.utils.ToastUtils
import com.google.android.material.textfield.TextInputEditText

class ChangeCostActivity: BaseAppActivity(){

    companion object {
        /**
         * Static and shared by all instances; while null, Save still closes the page but the
         * entered text goes nowhere.
         */
        var refreshCallback: StringEventListener? = null

        fun refreshGameInfo(gameInfoRefresh: StringEventListener) {
            refreshCallback = gameInfoRefresh
        }
    }

    /**
     * Hides the keyboard through the decor view's window token; if the window has no decor view
     * yet, it does nothing.
     */
    private fun hideInput() {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val v = window?.peekDecorView()
        v?.let {
            inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.change_cost_layout)

        // 限制文本框可输入的内容
        val filters = arrayOf<InputFilter>(NumberInputFilter())
        val changeEditText = findViewById<EditText>(R.id.change_et)
        // Assigning the array replaces any filters the layout set rather than adding to them.
        changeEditText.filters = filters

        /**
         * 返回
         */
        findViewById<ImageView>(R.id.nav_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })

        /**
         * 保存
         * */
        findViewById<TextView>(R.id.save).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (ClickThrottle.isOneSecondElapsed()){
                    val text = findViewById<TextInputEditText>(R.id.change_et).text.toString()
                    // Only a completely empty field is rejected; any other text is passed on as
                    // typed, with no trimming or parsing.
                    if (text == ""){
                        ToastUtils.showToast(this@ChangeCostActivity, "请填写费用以保存")
                    }else{
                        refreshCallback?.onEvent(text)
                        finish()
                    }
                }
            }

        })



    }

    override fun onDestroy() {
        super.onDestroy()

        // Runs after super.onDestroy(); clearing focus before hiding the keyboard keeps the field
        // from reclaiming input.
        findViewById<EditText>(R.id.change_et).isFocusable = false
        hideInput()
    }
}
