/*
 * Lets the user type a game description and hands it back through a listener held in the companion
 * object. The listener must be registered with registerGameInfoCallback before this screen is
 * used, because it is shared by every instance and stays set after the screen closes. Saving is
 * throttled by ClickThrottle, passes the text to the listener and then finishes. The field's
 * filter limits which characters can be typed, and the soft keyboard is hidden on pause and on
 * destroy.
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
import com.google.android.material.textfield.TextInputEditText

class GameContentActivity : BaseAppActivity() {

    /**
     * Hides the soft keyboard using the decor view's window token; peekDecorView returns null if
     * the decor view does not exist yet, and then nothing is hidden.
     */
    private fun hideInput() {
        val manager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        val v = window?.peekDecorView()
        if (null != v) {
            manager.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_content)

        findViewById<ImageView>(R.id.nav_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.save).setOnClickListener {
            // Taps within a second of the last accepted one are ignored, so the listener receives
            // at most one event per second and finish runs once.
            if (ClickThrottle.isOneSecondElapsed()) {
                val find = findViewById<TextInputEditText>(R.id.game_description)
                val string: String = find.text.toString()

                // With no listener registered the text is discarded, but the screen still closes;
                // an empty string is passed on unchanged.
                gameInfoCallback?.onEvent(string)
                finish()
            }
        }

        val find = findViewById<TextInputEditText>(R.id.game_description)
        // Replaces any filters set by the layout with the single character filter below; property
        // initialisers run at construction, so the filter already exists here.
        find.filters = arrayOf(filters)
    }

    override fun onDestroy() {
        super.onDestroy()
        val find = findViewById<TextInputEditText>(R.id.game_description)
        find.isFocusable = false
        hideInput()
    }

    override fun onPause() {
        super.onPause()
        hideInput()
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
                // Every inserted character is checked, and one bad character rejects the whole
                // inserted chunk, so pasting "ab c" inserts nothing rather than "abc".
                val source = src[i]
                if (!Character.isLetterOrDigit(source) &&
                    Character.toString(source) != "_" &&
                    Character.toString(source) != "-"
                ) {
                    return@InputFilter ""
                }
            }
            // Null tells the framework to keep the inserted text unchanged.
            return@InputFilter null
        }

    companion object {
        /**
         * Static and shared by all instances, so whichever caller registered last receives the
         * saved description.
         */
        var gameInfoCallback: StringEventListener? = null
        fun registerGameInfoCallback(gameInfoRefresh: StringEventListener) {
            this.gameInfoCallback = gameInfoRefresh
        }
    }
}
