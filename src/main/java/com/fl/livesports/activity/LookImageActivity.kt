package com.fl.livesports.activity

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.fl.livesports.R

/**
 * 全屏看图: extra headImage 是图片地址, 点图关闭.
 */
class LookImageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_look_image)
        val image = findViewById<ImageView>(R.id.lookImage)
        Glide.with(this).load(intent.getStringExtra("headImage")).into(image)
        image.setOnClickListener {
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }
}
