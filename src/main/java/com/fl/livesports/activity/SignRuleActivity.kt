package com.fl.livesports.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

// 签到规则
class SignRuleActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "签到规则"
        setContentView(TextView(this).apply { text = "签到规则"; setPadding(30, 30, 30, 30) })
    }
}
