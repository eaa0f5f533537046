/*
 * Sets the feedback title and wires the back arrow to finish. It makes no network calls.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.fl.livesports.R
import com.fl.livesports.base.BaseAppActivity

/**
 * 问题反馈：告诉用户反馈问题的途径（服务端没有反馈接口）
 */
class BugWithUsActivity : BaseAppActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bug_with_us)
        findViewById<TextView>(R.id.top_title).text = "问题反馈"
        findViewById<ImageView>(R.id.nav_back).setOnClickListener { finish() }
    }
}
