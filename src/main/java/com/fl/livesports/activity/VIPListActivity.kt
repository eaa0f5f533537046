/*
 * Shows a horizontal list of VIP plans loaded from the server, lets the user pick one plan and a
 * payment method, and then pays for it through Alipay or WeChat. onCreate sets the layout and
 * calls initView, which wires the views and the adapter and then loads the plan list. Tapping a
 * row sets selected, vipOrderInfo and the row flags, and tapping a method row sets payType. The
 * pay button then calls queryPriceId, whose response hands the order payload to payMoney or
 * payWechat. On success the companion profileRefresher runs once and is cleared, and the activity
 * finishes.
 */
package com.fl.livesports.activity

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.listener.FlagListener
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.fragment.callback.CancelCallback
import com.fl.livesports.jpush.sendACTIONCancleBuyBroadCast
import com.fl.livesports.jpush.sendLiveCancleVipBroadCast
import com.fl.livesports.jpush.sendVIPPayFragmentBroadCast
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.PhoneBaseReq
import com.fl.livesports.model.UserBean
import com.fl.livesports.model.VipBean
import com.fl.livesports.model.VipListBean
import com.fl.livesports.model.VipOrderInfo
import com.fl.livesports.model.VipRequest
import com.fl.livesports.model.WeChatPayEntity
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.ScreenUtils2
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.fl.livesports.wxapi.WXPayEntryActivity
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import okhttp3.Request

class VIPListActivity : BaseAppActivity() {
    companion object {
        /**
         * Companion state is shared by every instance of this activity. Both success paths call
         * onCancel and then set the field to null, so one registration fires at most once.
         */
        var profileRefresher: CancelCallback? = null
        fun refreshProfileInfo(profileInfoRefresh:CancelCallback){
            profileRefresher = profileInfoRefresh
        }
    }

    private var adapter: VIPOrderList? = null

    /**
     * Posts an empty PhoneBaseReq. Only code 200 changes the screen: it reveals the pay button and
     * replaces the plan list. Other codes are ignored, and a missing network or a request error
     * only shows the no_net toast.
     */
    fun queryVipListData() {
        if (!NetworkUtils.isNetworkAvailable(this@VIPListActivity)) {
            ToastUtils.showShort(R.string.no_net)
            return
        }
        val req = PhoneBaseReq()
        val json: String = Gson().toJson(req)
        HttpClient.postJson(
            "https://api.sports.example/sport-api/v2.3.0/user/queryVipList",
            json,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                    ToastUtils.showShort(R.string.no_net)
                }

                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        val payMoney = findViewById<TextView>(R.id.pay_money)
                        payMoney.visibility = View.VISIBLE
                        logE(response)
                        // The data field holds a JSON string, so it is decoded a second time into
                        // VipListBean.
                        val s = response.data as String
                        val bean =
                            Gson().fromJson(s, VipListBean::class.java)
                        // items is replaced rather than extended, so a repeated query shows only
                        // the latest plans.
                        items = bean!!.data!!
                        adapter?.setNewData(items)
                    }
                }
            })
    }

    var items: MutableList<VipOrderInfo> = ArrayList<VipOrderInfo>()
    /**
     * Holds at most one plan, because a row click clears it before adding. The pay button uses it
     * only to check that a plan was picked.
     */
    var selected:MutableList<VipOrderInfo> = ArrayList<VipOrderInfo>()
    var vipOrderInfo:VipOrderInfo? = null
    /**
     * Stays 0 until a method row is tapped, and 0 makes the pay button ask for a payment method
     * instead of ordering.
     */
    private var payType = 0
    /*支付方式 1=阿里支付 2=微信支付*/
    private var orderInfo:String? = null
    /*支付数据*/


    fun initView() {
        val statusHeight = ScreenUtils2.getStatusBarHeight()
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The top margin is the status bar height
        // plus 18, so navBack sits below the status bar.
        val params = RelativeLayout.LayoutParams(-1, -2)
        params.setMargins(0, statusHeight + 18, 0, 0)
        val navBack = findViewById<ImageView>(R.id.navBack)
        navBack.layoutParams = params
        val navBack2 = findViewById<ImageView>(R.id.nav_back)
        // The close action is attached to nav_back, which is a different view from the
        // repositioned navBack.
        navBack2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // The adapter starts with the empty items list, which queryVipListData fills later.
        adapter = VIPOrderList(this@VIPListActivity, items)
        val recyclerView =
            findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter
        findViewById<View>(R.id.wechat_pay_layout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // 2 selects WeChat. The two icons are swapped so only one method looks
                    // selected.
                    payType = 2
                    (findViewById<View>(R.id.ali_select) as ImageView).setImageResource(R.mipmap.noselected_light)
                    (findViewById<View>(R.id.wechat_select) as ImageView).setImageResource(R.mipmap.selected)
                }
            })
        findViewById<View>(R.id.alipay_layout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    payType = 1
                    (findViewById<View>(R.id.ali_select) as ImageView).setImageResource(R.mipmap.selected)
                    (findViewById<View>(R.id.wechat_select) as ImageView).setImageResource(R.mipmap.noselected_light)
                }
            })
        val payMoney = findViewById<TextView>(R.id.pay_money)
        payMoney.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Taps that ClickThrottle rejects return early, so a quick double tap does not
                // start two orders.
                if (!ClickThrottle.isOneSecondElapsed()){
                    return
                }

                if (selected.size <= 0) {
                    ToastUtils.showShort("请选择时长")
                    return
                }

                // Both methods go through queryPriceId. Its callback reads payType again when the
                // response arrives to choose the Alipay or WeChat path.
                when (payType){
                    1->{
                        queryPriceId()
                    }
                    2-> {
                        queryPriceId()
                    }
                    else->{
                        ToastUtils.showShort("请选择支付方式")
                        return
                    }
                }

                // Registered on every valid tap, right after the order request starts. When
                // WXPayEntryActivity reports true, this runs the refresher once and closes the
                // screen. A false flag leaves the screen open.
                WXPayEntryActivity.setFlagListener(object : FlagListener {
                    override fun onFlag(flag: Boolean) {
                        if (flag) {
                            logE("回调OK")
                            if (profileRefresher != null){
                                profileRefresher?.onCancel()
                                profileRefresher = null
                            }

                            finish()
                        }
                    }
                })
            }
        })
        // Called last, so the adapter and the pay_money view already exist when the response
        // arrives.
        queryVipListData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because every findViewById there depends on it.
        setContentView(R.layout.user_pay_vip_layout)
        initView()
    }

    /**
     * Binds each VipOrderInfo to item_recycleview_vip, the only view type, registered as type 0 in
     * init.
     */
    inner class VIPOrderList(context: Context, data: MutableList<VipOrderInfo>) :
        BaseMultiItemQuickAdapter<VipOrderInfo, BaseViewHolder>(data) {
        override fun convert(helper: BaseViewHolder, item: VipOrderInfo?) {
            val itemTitle = helper.itemView.findViewById<TextView>(R.id.vip_title)
            itemTitle.text = item?.title
            val cost = helper.itemView.findViewById<TextView>(R.id.price)
            cost.text = item?.price.toString()
            // The selected flag picks the highlighted background vip_item_bg2, otherwise
            // vip_item_bg.
            if (item?.selected!!){
                helper.itemView.setBackgroundResource(R.drawable.vip_item_bg2)
            }else {
                helper.itemView.setBackgroundResource(R.drawable.vip_item_bg)
            }

            // Makes this plan the only selection and marks it. updateState clears the other rows
            // and redraws them all. The button label then shows the price: a price of 30 reads
            // "确认支付 ¥30".
            helper.itemView.setOnClickListener {
                selected.clear()
                vipOrderInfo = item
                selected.add(vipOrderInfo!!)
                item.selected = true
                updateState(item.id)
                val payMoney = findViewById<TextView>(R.id.pay_money)
                payMoney.text = "确认支付 ¥${item.price}"
            }

            val showPrice = helper.itemView.findViewById<TextView>(R.id.showPrice)
            // The showPrice view shows the list price struck through, next to the actual price.
            showPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            val showPrice1 = helper.itemView.findViewById<TextView>(R.id.showPrice)
            showPrice1.text = item.showPrice.toString()
        }

        init {
            addItemType(0, R.layout.item_recycleview_vip)
        }
    }

    /**
     * Clears selected on every row whose id differs from the given one. Rows with the same id keep
     * their flag. For ids a, b and c with b tapped, a and c become false. The full
     * notifyDataSetChanged then rebinds every row so the backgrounds match the flags.
     */
    private fun updateState(id: String) {
        if (adapter != null) {
            val data = adapter!!.data
            if (data != null) {
                val filteredItems = data.filter { it.id != id }
                filteredItems.forEach { it.selected = false }
            }
        }
        adapter?.notifyDataSetChanged() // 通知 RecyclerView 更新
    }

    /**
     * 微信支付
     */
    private fun payWechat(orderInfo: String){
        // orderInfo is the JSON payload returned by orderVip. The "package" value is read straight
        // from the parsed JSON, and the other PayReq fields come from WeChatPayEntity. The app id
        // is registered before sendReq. Only the return of sendReq is logged here, and the payment
        // outcome arrives through the FlagListener set on WXPayEntryActivity.
        val api = WXAPIFactory.createWXAPI(this@VIPListActivity, null)
        val p = JsonParser().parse(orderInfo)
        val packageName = p?.asJsonObject!!["package"].asString
        logE(packageName)
        val  weRequest = Gson().fromJson(orderInfo, WeChatPayEntity::class.java)
        logE(weRequest)
        api.registerApp(weRequest.appid)
        val req = PayReq()
        req.appId = weRequest.appid
        req.partnerId = weRequest.partnerid
        req.prepayId = weRequest.prepayid
        req.packageValue = packageName
        req.nonceStr = weRequest.noncestr
        req.timeStamp = weRequest.timestamp
        req.sign = weRequest.sign
        logE(api.sendReq(req))
    }

    /**
     * 支付宝支付
     */
    private fun payMoney(orderInfo: String){
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. The true argument
        // asks the SDK to show its loading view.
        Thread(object: Runnable {
            override fun run() {
                val alipay = PayTask(this@VIPListActivity)
                val result = alipay.payV2(orderInfo, true)
                logE(result)
                val resultInfo = result["resultStatus"]
                if (resultInfo != null) {
                    logE(resultInfo)
                }
                // resultStatus picks the branch. As the logs state, 4000 means failure, 9000
                // success and 6001 cancellation, and any other value is reported as a failure.
                if (result["resultStatus"].equals("4000")) {
                    logE("支付宝支付失败")
                    ToastUtils.showShort("支付失败")
                } else if (result["resultStatus"].equals("9000")) {
                    logE("支付宝支付成功")
                    ToastUtils.showShort("支付成功")
                    // On success the refresher runs once, three broadcasts tell other screens
                    // about the purchase, and then the activity finishes.
                    if (profileRefresher != null){
                        profileRefresher?.onCancel()
                        profileRefresher = null
                    }

                    this@VIPListActivity.sendVIPPayFragmentBroadCast()
                    this@VIPListActivity.sendLiveCancleVipBroadCast()
                    this@VIPListActivity.sendACTIONCancleBuyBroadCast()
                    finish()
                } else if (result["resultStatus"].equals("6001")) {
                    logE("支付宝支付取消")
                    ToastUtils.showShort("取消支付")
                } else {
                    logE("支付宝支付其他失败")
                    ToastUtils.showShort("支付失败")
                }
            }
        }).start()
    }

    /**
     * Builds a VipRequest from the pay type, the user id and the chosen plan id. payType 1 maps to
     * "1" and any other value to "2". The user id comes from the stored "user" JSON when logged in
     * and is "" otherwise. vipOrderInfo!! relies on the pay button having checked that a plan was
     * picked.
     */
    fun queryPriceId() {
        var strPType = ""
        val json = SPUtils.get(this, "user", "").toString()
        val userBean =
            Gson().fromJson(json, UserBean::class.java)
        val req: VipRequest
        if(SportsApplication.isLogin()){
            when(payType){
                1->{
                    strPType = "1"
                }
                else ->{
                    strPType = "2"
                }
            }
            req = VipRequest(strPType, userBean.id, vipOrderInfo!!.id)
        }else{
            when(payType){
                1->{
                    strPType = "1"
                }
                else ->{
                    strPType = "2"
                }
            }
            req = VipRequest(strPType, "", vipOrderInfo!!.id)
        }

        val json2: String = Gson().toJson(req)
        HttpClient.postJson(
            "https://api.sports.example/sport-api/v2.3.0/user/orderVip ",
            json2,
            object : ResultCallback<BaseData>() {
                // A failed request is only logged, with no message to the user.
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                }

                override fun onSuccess(response: BaseData) {
                    logE(response)
                    if (response.code == 200) {
                        val dataStr = response.data as String
                        val dataBean = Gson().fromJson(dataStr, VipBean::class.java)
                        // When ok is true, data is the order payload. It is an Alipay order string
                        // or WeChat JSON, depending on the method. When ok is false the server's
                        // msg is shown, and a non-200 code is shown as a bare number.
                        if (dataBean.ok){
                            if (dataBean.data != null){
                                logE(dataBean.data)
                            }

                            orderInfo = dataBean.data!!
                            when (payType){
                                1->{
                                    payMoney(orderInfo!!)
                                }
                                2->{
                                    payWechat(orderInfo!!)
                                }
                            }
                        }else{
                            ToastUtils.showShort(dataBean.msg)
                        }
                    } else {
                        ToastUtils.showShort(response.code.toString())
                    }
                }
            })
    }

}
