package com.fl.livesports.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.model.AddressDetail
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.MyClub
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.Request

// 新增/编辑收货地址: with an "id" extra the address is loaded and saved over, else a new one is added
class EditAddressActivity : AppCompatActivity() {
    private val fields by lazy { listOf("收货人", "手机号", "所在地区", "详细地址").map { EditText(this).apply { hint = it } } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = intent.getStringExtra("id")
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            fields.forEach { addView(it) }
            addView(Button(context).apply { text = "保存"; setOnClickListener { save(id) } })
        })
        if (id != null) {
            HttpClient.post("https://api.sports.example/sport-api/v2.3.0/address/one", Gson().toJson(MyClub(id)),
                object : ResultCallback<BaseData>() {
                    override fun onError(request: Request, e: Exception) {}
                    override fun onSuccess(result: BaseData) {
                        if (result.code != 200) return
                        val a = Gson().fromJson(result.data.toString(), AddressDetail::class.java).data ?: return
                        listOf(a.consignee, a.phone, a.areaCode, a.address).forEachIndexed { i, s -> fields[i].setText(s) }
                    }
                })
        }
    }

    private fun save(id: String?) {
        val v = fields.map { it.text.toString().trim() }
        if (v.any { it.isEmpty() }) {
            ToastUtils.showShort("请填写完整的地址信息")
            return
        }
        val json = JsonObject().apply {
            addProperty("id", id)
            addProperty("userId", Gson().fromJson(SPUtils.get(this@EditAddressActivity, "user", "").toString(), UserBean::class.java)?.id)
            addProperty("consignee", v[0]); addProperty("phone", v[1]); addProperty("areaCode", v[2]); addProperty("address", v[3])
        }
        HttpClient.post("https://api.sports.example/sport-api/v2.3.0/address", json.toString(), object : ResultCallback<BaseData>() {
            override fun onError(request: Request, e: Exception) { ToastUtils.showShort("网络不给力") }
            override fun onSuccess(result: BaseData) { if (result.code == 200) finish() }
        })
    }
}
