/*
 * Changes one club member's role: the admin button sends value 1 and the member button sends value
 * 2. Each request also carries the club id and member record id from the extras, plus the current
 * user's id from saved preferences. The data goes out as a MemberIdentity JSON. Once the server
 * confirms, the role label shows the chosen name, so the screen reflects the new role without
 * reloading.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fl.livesports.R
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.MemberIdentity
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ToastUtils
import com.google.gson.Gson
import okhttp3.Request

//成员设置 (TeamMemberActivity 的设置图标; extras clubId, Id 成员记录, typeName, typeValue, clubName): 设为管理员或普通成员
class TeamSettingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_setting)
        findViewById<android.view.View>(R.id.teamSettingBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.teamSettingClub).text = intent.getStringExtra("clubName")
        findViewById<TextView>(R.id.teamSettingType).text = intent.getStringExtra("typeName")
        findViewById<TextView>(R.id.teamSettingAdmin).setOnClickListener { setIdentity(1, "管理员") }
        findViewById<TextView>(R.id.teamSettingMember).setOnClickListener { setIdentity(2, "成员") }
    }

    private fun setIdentity(value: Int, name: String) {
        // The current user is parsed from the JSON saved under "user". When that parse yields
        // null, ?.id leaves me null and it is sent as is.
        val me = Gson().fromJson(SPUtils.get(this, "user", "").toString(), UserBean::class.java)?.id
        val json = Gson().toJson(MemberIdentity(intent.getStringExtra("clubId"), me, intent.getStringExtra("Id"), value))
        HttpClient.postJson("https://api.sports.example/sport-api/v2.3.0/in/in-club/user-club-identity", json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showToast(this@TeamSettingActivity, "网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                val bean = Gson().fromJson(response.data.toString(), ResponseDataBean::class.java)
                // Success needs both code 200 and an ok flag in the JSON carried as data.
                // Otherwise the server's msg is shown, or a generic failure when the data parses
                // to null.
                if (response.code == 200 && bean != null && bean.ok) {
                    findViewById<TextView>(R.id.teamSettingType).text = name
                    ToastUtils.showToast(this@TeamSettingActivity, "设置成功")
                } else {
                    ToastUtils.showToast(this@TeamSettingActivity, bean?.msg ?: "设置失败")
                }
            }
        })
    }
}
