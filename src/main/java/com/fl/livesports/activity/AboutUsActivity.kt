package com.fl.livesports.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fl.livesports.R
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.TimeUtils

/**
 * 说明:关于我们
 */
class AboutUsActivity: BaseAppActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about_us)
        iniView()
    }

    private fun iniView(){
        findViewById<ImageView>(R.id.nav_back).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.user_terms).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // 过滤连续点击
                if (ClickThrottle.isOneSecondElapsed()){
                    // Opens UserTermsActivity and passes the terms page address in the "webUrl"
                    // extra. Taps that fail the ClickThrottle check start nothing.
                    startActivity(Intent().apply {
                        setClass(this@AboutUsActivity, UserTermsActivity::class.java)
                        putExtra("webUrl","https://api.sportsapp.example/sport-api/v2."+ "3.0" + "/privacy.html")
                    })
                }

            }
        })
        setVersion()
        // The year comes from TimeUtils once, when the screen is built, so it stays fixed while
        // the screen is open.
        findViewById<TextView>(R.id.company_cr).apply {
            text = TimeUtils.getCurrentYear() +" Acme Example Inc. All rights reserved."
        }
    }

    /**
     * 设置当前版本
     */
    private fun setVersion (){
        // Reads versionName for this app's own package with flags 0. The label shows it after the
        // 版本： prefix.
        val currentAppVersionName = this@AboutUsActivity.packageManager.getPackageInfo(this@AboutUsActivity.packageName, 0).versionName
        findViewById<TextView>(R.id.app_version).apply {
            text = "版本：$currentAppVersionName"
        }
    }



}
