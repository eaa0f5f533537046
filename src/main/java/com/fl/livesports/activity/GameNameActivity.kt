/*
 * Shows a single-line name editor whose title, hint and maximum length come from the launching
 * intent, and returns the entered text through a listener held in the companion object. The
 * listener is static, so it must be registered before the screen opens, and it stays set
 * afterwards. Saving is throttled by ClickThrottle and refuses an empty field with a toast.
 * Otherwise it passes the text on and finishes. The keyboard is hidden on pause and on destroy.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import com.fl.livesports.R
import com.fl.livesports.activity.listener.StringEventListener
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.ToastUtils
import com.google.android.material.textfield.TextInputEditText

class GameNameActivity : BaseAppActivity() {

    /**
     * Read lazily on first access in onCreate, when the intent is available; a missing extra gives
     * null, which leaves the title or hint empty.
     */
    private val title: String? by lazy { intent.getStringExtra("title") }
    private val hint: String? by lazy { intent.getStringExtra("hint") }
    private val type: Int by lazy { intent.getIntExtra("type", 1) }
    private var textSize = 15

    private fun hideInput() {
        val manager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        val v = window?.peekDecorView()
        if (null != v) {
            manager.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.game_name_layout)

        // A missing extra or a value of 0 keeps the default of 15; for example, textSize 20 limits
        // the field to 20 characters.
        val intExtra = intent.getIntExtra("textSize", 0)
        if (intExtra != 0) {
            this@GameNameActivity.textSize = intExtra;
        }

        findViewById<ImageView>(R.id.nav_back).setOnClickListener {
            finish()
        }

        val top = findViewById<TextView>(R.id.top_title)
        top.text = title

        val find = findViewById<TextInputEditText>(R.id.change_et)
        find.hint = hint

        findViewById<TextView>(R.id.save).setOnClickListener {
            // Taps within one second of the last accepted one are ignored, so a double tap sends
            // only one event.
            if (ClickThrottle.isOneSecondElapsed()) {
                val find = findViewById<TextInputEditText>(R.id.change_et)
                val string: String = find.text.toString()
                // Only the completely empty string is refused; text made of spaces counts as a
                // name and is passed on.
                if (string == "") {
                    ToastUtils.showToast(this@GameNameActivity, "请填写名称以保存")
                    return@setOnClickListener
                }

                // If no listener is registered, the text is dropped but the screen still closes.
                gameInfoCallback?.onEvent(string)
                finish()
            }
        }

        val find2 = findViewById<TextInputEditText>(R.id.change_et)
        // Sets LengthFilter as the only filter, replacing any filters from the layout; it caps
        // both typed and pasted text, and a paste is truncated to fit the remaining length.
        find2.filters =
         arrayOf(InputFilter.LengthFilter(textSize))
    }

    override fun onDestroy() {
        super.onDestroy()
        val find = findViewById<TextInputEditText>(R.id.change_et)
        // Focusability is cleared before the keyboard is hidden so the field cannot take focus
        // again while the screen is torn down.
        find.isFocusable = false
        hideInput()
    }

    override fun onPause() {
        super.onPause()
        hideInput()
    }

    // Rejects input that is a single space
    private val filter: InputFilter =
        InputFilter { source: CharSequence,
                      _: Int,
                      _: Int,
                      _: Spanned,
                      _: Int,
                      _: Int ->
            if (source == " ") "" else null
        }

    // Rejects input containing anything other than letters, digits, '_' or '-'
    private val filters: InputFilter =
        InputFilter { src: CharSequence,
                      srcStart: Int,
                      srcEnd: Int,
                      _: Spanned,
                      _: Int,
                      _: Int ->
            for (i in srcStart until srcEnd) {
                val source = src[i]
                if (!Character.isLetterOrDigit(source) &&
                    Character.toString(source) != "_" &&
                    Character.toString(source) != "-"
                ) {
                    return@InputFilter ""
                }
            }
            return@InputFilter null
        }

    companion object {
        /**
         * Shared by all instances; a later registration replaces the earlier one.
         */
        var gameInfoCallback: StringEventListener? = null

        fun registerGameInfoCallback(gameInfoRefresh: StringEventListener) {
            GameNameActivity.gameInfoCallback = gameInfoRefresh
        }
    }
}
