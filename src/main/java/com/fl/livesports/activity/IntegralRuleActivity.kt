/*
 * Shows the points rules page: it sets the window title and inflates a static layout, with no
 * other logic.
 */
package com.fl.livesports.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.fl.livesports.R

// 积分规则
class IntegralRuleActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "积分规则"
        setContentView(R.layout.activity_integral_rule)
    }
}
