/*
 * Fetches one club by the clubDetailId extra and fills in the introduction fields. If the code is
 * not 200 or data is missing, the views stay as laid out. A network error shows a toast.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fl.livesports.R
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ClubDetail
import com.fl.livesports.model.ClubDetailAo
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ToastUtils
import com.google.gson.Gson
import okhttp3.Request

//俱乐部介绍 (ClubDetailActivity 点封面; 带 clubDetailId 和用户在俱乐部的身份 typeValue)
class ClubIntroduceActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club_introduce)
        findViewById<android.view.View>(R.id.introduceBack).setOnClickListener { finish() }
        // A missing extra passes null into ClubDetailAo, and by default Gson leaves null fields
        // out of the JSON.
        val json = Gson().toJson(ClubDetailAo(intent.getStringExtra("clubDetailId")))
        HttpClient.postJson("https://api.sportsclub.example/sport-api/v2.3.0/in/in-club/one", json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showToast(this@ClubIntroduceActivity, "网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                if (response.code != 200) return
                val club = Gson().fromJson(response.data.toString(), ClubDetail::class.java).data ?: return
                findViewById<TextView>(R.id.introduceName).text = club.clubName
                // Missing address parts become empty strings, so a club with only a doorplate
                // shows just that.
                findViewById<TextView>(R.id.introduceAddress).text = (club.addrArea ?: "") + (club.doorplate ?: "")
                findViewById<TextView>(R.id.introducePeople).text = (club.peopleNum ?: 0).toString() + "人"
                findViewById<TextView>(R.id.introduceTables).text = club.tableNum?.name ?: "无"
                // Keeps at most the first ten characters. A shorter string is kept whole, and null
                // blanks the view.
                findViewById<TextView>(R.id.introduceDate).text = club.establishDate?.take(10)
                findViewById<TextView>(R.id.introduceSynopsis).text = if (club.synopsis.isNullOrEmpty()) "无" else club.synopsis
            }
        })
    }
}
