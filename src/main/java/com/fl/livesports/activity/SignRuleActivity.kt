/*
 * Shows the fixed sign-in rules layout under a set window title and does nothing else.
 */
package com.fl.livesports.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.fl.livesports.R

// 签到规则
class SignRuleActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "签到规则"
        setContentView(R.layout.activity_sign_rule)
    }
}
