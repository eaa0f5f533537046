/*
 * A form for creating a club. Back closes the hosting activity. Commit checks the login and a
 * non-blank name, then posts the creator id, the name, a city, and the area, doorplate and
 * synopsis fields. The city comes from the stored "cityName" run through
 * ValidationUtils.toSearchCity, not from the form. A reply with code 200 and an ok body shows
 * success and finishes the activity; anything else shows the body's msg, or a generic failure
 * text.
 */
package com.fl.livesports.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CreateClub
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ToastUtils
import com.fl.livesports.utils.ValidationUtils
import com.google.gson.Gson
import okhttp3.Request

//创建俱乐部 (ClubActivity 的 "create"): 名称, 区域, 门牌, 简介, 城市取所选城市; 提交成功后关闭, 需登录
class CreateClubFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_create_club, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.createClubBack).setOnClickListener { activity?.finish() }
        view.findViewById<TextView>(R.id.createClubCommit).setOnClickListener { commit(view) }
    }

    /**
     * Trimmed, so a field holding only whitespace counts as empty.
     */
    private fun text(v: View, id: Int) = v.findViewById<EditText>(id).text.toString().trim()

    private fun commit(v: View) {
        val ctx = requireContext()
        // Login is checked first, so a logged-out user gets the login toast before any field is
        // checked.
        if (!SportsApplication.isLogin()) {
            ToastUtils.showToast(ctx, "请先登录")
            return
        }
        val name = text(v, R.id.createClubName)
        // Only the name is required. Area, doorplate and synopsis may be sent empty.
        if (name == "") {
            ToastUtils.showToast(ctx, "请填写俱乐部名称")
            return
        }
        // Gson returns null for an empty stored string. In that case user?.id sends a null creator
        // id.
        val user = Gson().fromJson(SPUtils.get(ctx, "user", "").toString(), UserBean::class.java)
        val city = ValidationUtils.toSearchCity(SPUtils.get(ctx, "cityName", "").toString())
        val json = Gson().toJson(CreateClub(user?.id, name, city, text(v, R.id.createClubArea), text(v, R.id.createClubDoorplate), text(v, R.id.createClubSynopsis)))
        // Toasts use the captured ctx, not a fresh lookup, when the reply arrives.
        HttpClient.postJson("https://api.sportsclub.example/sport-api/v2.3.0/in/in-club", json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showToast(ctx, "网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                // The body is parsed before the code is checked. A null parse falls through to the
                // generic failure text.
                val bean = Gson().fromJson(response.data.toString(), ResponseDataBean::class.java)
                if (response.code == 200 && bean != null && bean.ok) {
                    ToastUtils.showToast(ctx, "提交成功")
                    // If the fragment is already detached, activity is null and nothing is closed.
                    activity?.finish()
                } else {
                    ToastUtils.showToast(ctx, bean?.msg ?: "提交失败")
                }
            }
        })
    }
}
