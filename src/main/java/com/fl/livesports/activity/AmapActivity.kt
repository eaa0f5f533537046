/*
 * Shows a meet-up location's name, address and coordinates, taken from a MeetBallDetailBean passed
 * as a Gson JSON extra.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.fl.livesports.R
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.model.MeetBallDetailBean
import com.google.gson.Gson

//球局地点: 地图是设备上的视图, 这里显示地址与坐标
class AmapActivity : BaseAppActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.amap_layout)
        findViewById<ImageView>(R.id.nav_back).setOnClickListener { finish() }
        val bean = intent.getStringExtra("meetBallBean")?.let { Gson().fromJson(it, MeetBallDetailBean::class.java) }
        findViewById<TextView>(R.id.top_title).text = bean?.name
        findViewById<TextView>(R.id.map_address).text = bean?.addrs
        // A missing extra leaves bean null. The title and address are then blank, and the
        // coordinates read ", " with both sides empty.
        findViewById<TextView>(R.id.map_location).text = "${bean?.latitude ?: ""}, ${bean?.longitude ?: ""}"
    }
}
