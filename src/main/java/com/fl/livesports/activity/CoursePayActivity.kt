/*
 * Lets the user pay for a course. onCreate fills the summary from intent extras and wires the pay
 * button to order(). order() posts the order and, once the server accepts it, hands the returned
 * order info to payWechat, which launches the WeChat pay request. The purchase scope travels as
 * curriculumId, chapterIds and the buyAll flag, which are read from the same intent when the order
 * is sent.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CourseOrderRequest
import com.fl.livesports.model.WeChatPayEntity
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_course_pay.*
import okhttp3.Request

/**
 * 课程支付: 买全部或所选章节 (extras curriculumId, chapterIds, buyAll, priceSum, vipSum, title)
 */
class CoursePayActivity : BaseAppActivity() {
    private val curriculumId by lazy { intent.getStringExtra("curriculumId") }
    /**
     * A missing chapterIds extra becomes an empty list, so the summary reads "已选 0 节" and the
     * order is sent with no chapters.
     */
    private val chapterIds by lazy { intent.getStringArrayListExtra("chapterIds") ?: arrayListOf<String>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_pay)
        pay_title.text = intent.getStringExtra("title")
        pay_chapters.text = if (intent.getBooleanExtra("buyAll", false)) "全部章节" else "已选 ${chapterIds.size} 节"
        // The prices are read through extras.get, so a stored number or string is printed as it
        // is, and a missing extra prints 0; e.g. priceSum 99.5 shows "应付：¥ 99.5".
        pay_price.text = "应付：¥ ${intent.extras?.get("priceSum") ?: 0}"
        pay_vip.text = "会员价：¥ ${intent.extras?.get("vipSum") ?: 0}"
        showImageBack.setOnClickListener { finish() }
        // order() runs only on taps for which ClickThrottle.isOneSecondElapsed() returns true.
        goto_pay.setOnClickListener { if (ClickThrottle.isOneSecondElapsed()) order() }
    }

    private fun order() {
        val json = Gson().toJson(CourseOrderRequest(curriculumId, chapterIds, intent.getBooleanExtra("buyAll", false), "2"))
        HttpClient.postJson("https://api.sportsapp.example/sport-api/v2.3.0/cl/orderCurriculum", json, object : ResultCallback<BaseData>() {
            override fun onSuccess(response: BaseData) {
                if (response.code != 200) {
                    ToastUtils.showShort(response.code.toString())
                    return
                }
                // Once the HTTP code is 200, data must be a JSON string whose ok flag decides
                // success; its data member then holds the pay parameters as one string.
                val result = JsonParser.parseString(response.data as String).asJsonObject
                if (!result["ok"].asBoolean) {
                    ToastUtils.showShort(result["msg"]?.asString)
                    return
                }
                pay_state.text = "订单已创建，待支付"
                pay_state.visibility = View.VISIBLE
                payWechat(result["data"].asString)
            }

            override fun onError(request: Request, exception: Exception) {
                logE(exception)
                ToastUtils.showShort(R.string.no_net)
            }
        })
    }

    /**
     * 微信支付; 结果由 WXPayEntryActivity 回报
     */
    private fun payWechat(orderInfo: String) {
        val api = WXAPIFactory.createWXAPI(this, null)
        // package is read straight from the JSON, while the other fields come from the
        // WeChatPayEntity mapping of the same string.
        val packageName = JsonParser.parseString(orderInfo).asJsonObject["package"]?.asString
        val weRequest = Gson().fromJson(orderInfo, WeChatPayEntity::class.java)
        // The API is registered with the order's app id before the request is sent.
        api.registerApp(weRequest.appid)
        val req = PayReq()
        req.appId = weRequest.appid
        req.partnerId = weRequest.partnerid
        req.prepayId = weRequest.prepayid
        req.packageValue = packageName
        req.nonceStr = weRequest.noncestr
        req.timeStamp = weRequest.timestamp
        req.sign = weRequest.sign
        // A false return from sendReq only shows a toast; the order created above stays unpaid.
        if (!api.sendReq(req)) ToastUtils.showShort("未安装微信，订单待支付")
    }
}
