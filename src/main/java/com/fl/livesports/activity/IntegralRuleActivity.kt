package com.fl.livesports.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

// 积分规则
class IntegralRuleActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "积分规则"
        setContentView(TextView(this).apply { text = "积分规则"; setPadding(30, 30, 30, 30) })
    }
}
