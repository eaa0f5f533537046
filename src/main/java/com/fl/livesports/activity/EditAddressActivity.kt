/*
 * The four EditTexts are kept in fields in a fixed order: consignee, phone, area and detail. That
 * order ties together the loaded values, the validation and the AddressInfo arguments. save()
 * finishes the screen only on a 200 reply.
 */
package com.fl.livesports.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.model.AddressDetail
import com.fl.livesports.model.AddressInfo
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.MyClub
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_edit_address.*
import okhttp3.Request

// 新增/编辑收货地址: with an "id" extra the address is loaded and saved over, else a new one is added
class EditAddressActivity : AppCompatActivity() {
    /**
     * This is lazy so the views are looked up only after setContentView in onCreate.
     */
    private val fields by lazy { listOf(editAddressConsignee, editAddressPhone, editAddressArea, editAddressDetail) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = intent.getStringExtra("id")
        setContentView(R.layout.activity_edit_address)
        editAddressSave.setOnClickListener { save(id) }
        if (id != null) {
            // The address id is sent wrapped in a MyClub body.
            HttpClient.post("https://api.sports.example/sport-api/v2.3.0/address/one", Gson().toJson(MyClub(id)),
                object : ResultCallback<BaseData>() {
                    // A failed load is ignored and leaves the fields empty; a later save still
                    // sends the id.
                    override fun onError(request: Request, e: Exception) {}
                    override fun onSuccess(result: BaseData) {
                        if (result.code != 200) return
                        val a = Gson().fromJson(result.data.toString(), AddressDetail::class.java).data ?: return
                        // Values are written in fields order, so index 0 gets the consignee and
                        // index 3 the street address.
                        listOf(a.consignee, a.phone, a.areaCode, a.address).forEachIndexed { i, s -> fields[i].setText(s) }
                    }
                })
        }
    }

    private fun save(id: String?) {
        val v = fields.map { it.text.toString().trim() }
        // Every field is required after trimming.
        if (v.any { it.isEmpty() }) {
            ToastUtils.showShort("请填写完整的地址信息")
            return
        }
        val userId = Gson().fromJson(SPUtils.get(this, "user", "").toString(), UserBean::class.java)?.id
        // id is null when the screen was opened without an id extra.
        val json = Gson().toJson(AddressInfo(id, userId, v[0], v[1], v[2], v[3]))
        HttpClient.post("https://api.sports.example/sport-api/v2.3.0/address", json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, e: Exception) { ToastUtils.showShort("网络不给力") }
            // A non-200 reply keeps the screen open and shows no message.
            override fun onSuccess(result: BaseData) { if (result.code == 200) finish() }
        })
    }
}
