/*
 * Shows a points-shop item or a lucky-draw prize, lets the user attach a delivery address, and
 * sends either a prize-claim request or a points purchase. onCreate reads the saved user and the
 * intent extras, wires the buttons, and then loads the item detail; that response sets isTrue,
 * which decides whether an address is required and which purchase body is sent. The address comes
 * back through a listener registered on UserAddressesActivity and is then looked up on the server
 * to fill addressId. A successful purchase notifies the companion listener and opens
 * IntegralPayActivity, whose finish callback sends this screen back in turn.
 */
package com.fl.livesports.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.ToastUtils as UtilCodeToastUtils
import com.bumptech.glide.Glide
import com.fl.livesports.R
import com.fl.livesports.activity.listener.StringPairListener
import com.fl.livesports.activity.listener.StringSelectListener
import com.fl.livesports.activity.listener.VoidCallback
import com.fl.livesports.model.AddressDetail
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.GetLuckTrueGift
import com.fl.livesports.model.IntegralFlaseBuy
import com.fl.livesports.model.IntegralTrueBuy
import com.fl.livesports.model.LuckGiftDetail
import com.fl.livesports.model.MyClub
import com.fl.livesports.model.UserBean
import com.fl.livesports.model.integralShopDetail
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ToastUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_intergal_exchange.*

import okhttp3.Request

class IntergalExchangeActivity : AppCompatActivity() {
    /**
     * Taken from the "id" extra; when it is null, loadShopDetail sends no request.
     */
    private var commodityId: String? = null
    private var userId: String? = null
    /**
     * Set from the "luckTrue" extra; in both buy buttons it chooses the prize-claim path over the
     * purchase path.
     */
    private var isLucky = false
    /**
     * Set only by the address lookup in the addButton listener, and cleared when a lookup reports
     * not ok; null means no address is chosen, which blocks a prize claim and also blocks a
     * purchase when isTrue is set.
     */
    private var addressId: String? = null
    /**
     * Stays false until the shop detail response sets it, so the address check before createOrder
     * applies only after that response has arrived.
     */
    private var isTrue = false
    private var flag = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intergal_exchange)
        // prepareData must run first, because loadShopDetail reads the commodityId it sets.
        prepareData()
        loadShopDetail()
    }
    /**
     * Reads the user and the intent extras, sets up the lucky-draw layout, and registers every
     * click handler and cross-activity callback this screen uses.
     */
    private fun prepareData() {
        // The stored user defaults to "", so with no saved user the parse result is null and
        // userId stays null.
        val userString = SPUtils.get(this@IntergalExchangeActivity, "user", "").toString()
        val gson = com.google.gson.Gson()
        userId = gson.fromJson(userString, UserBean::class.java)?.id

        // The "orderImg", "orderName" and "orderId" extras are used only in lucky mode; in the
        // other mode the image and name come from loadShopDetail.
        commodityId = intent.getStringExtra("id")
        val imgUrl = intent.getStringExtra("orderImg")
        val gameName = intent.getStringExtra("orderName")
        isLucky = intent.getBooleanExtra("luckTrue",false)
        // In lucky mode only the claim button stays visible, and the image and name are shown
        // straight from the extras. loadShopDetail still runs if an "id" extra is present and may
        // overwrite them.
        if (isLucky){
            commodityLuckBuy.visibility = View.VISIBLE
            commodityBuy.visibility = View.GONE
            commodityIntegralS.visibility = View.GONE
            Glide.with(this)
                .load(imgUrl)
                .centerCrop().into(exComImg)
            exComName.text = gameName
        }
        exchangeBack.setOnClickListener {
            finish()
        }

        commodityLuckBuy.setOnClickListener {
            // A tap does nothing unless ClickThrottle.isOneSecondElapsed returns true, which keeps
            // rapid taps from sending duplicate requests.
            if (ClickThrottle.isOneSecondElapsed()) {
                if (isLucky){
                    if (addressId != null){
                        val orderId = intent.getStringExtra("orderId")
                        val gson = com.google.gson.Gson()
                        // The claim body combines the "orderId" extra with the chosen address id
                        // and the user id.
                        val list = gson.toJson(GetLuckTrueGift(orderId,addressId.toString(),userId.toString()))
                        HttpClient.instance.post("https://api.sportshop.example/sport-api/v2.3.0/luck/order/receive",list,object :
                            ResultCallback<BaseData>(){
                            override fun onError(request: Request, exception: Exception) {
                                ToastUtils.showToast(this@IntergalExchangeActivity, "网络不给力")
                            }

                            override fun onSuccess(response: BaseData) {
                                // Only a response code of 200 is handled. data is expected to be a
                                // JSON string, and the screen closes only when the parsed result
                                // reports ok.
                                if (response.code == 200){
                                    val dataString = response.data as String
                                    val giftDetail = Gson().fromJson(dataString,LuckGiftDetail::class.java)
                                    if (giftDetail.ok){
                                        UtilCodeToastUtils.showShort("领取成功")
                                        finish()
                                    }
                                }
                            }
                        })
                    }else{
                        UtilCodeToastUtils.showShort("请选择地址以领取")
                    }
                }else{
                    // An item with isTrue needs an address before createOrder runs. Otherwise the
                    // order goes out at once with the body that carries no address.
                    if (isTrue){
                        if (addressId != null){
                            createOrder()
                        }else{
                            UtilCodeToastUtils.showShort("请选择地址以购买")
                        }
                    }else{
                        createOrder()
                    }
                }

            }

        }
        // Uses the same throttle and the same branching as commodityLuckBuy, so both buttons reach
        // the same claim or purchase requests.
        commodityBuy.setOnClickListener {
            if (com.fl.livesports.utils.ClickThrottle.isOneSecondElapsed()) {
                if (isLucky){
                    if (addressId != null){
                        val orderId = intent.getStringExtra("orderId")
                        val gson = com.google.gson.Gson()
                        val list = gson.toJson(GetLuckTrueGift(orderId,addressId.toString(),userId.toString()))
                        HttpClient.instance.post("https://api.sportshop.example/sport-api/v2.3.0/luck/order/receive",list,object :
                            ResultCallback<BaseData>(){
                            override fun onError(request: Request, exception: Exception) {
                                ToastUtils.showToast(this@IntergalExchangeActivity, "网络不给力")
                            }

                            override fun onSuccess(response: BaseData) {
                                if (response.code == 200){
                                    val dataString = response.data as String
                                    val giftDetail = Gson().fromJson(dataString,LuckGiftDetail::class.java)
                                    if (giftDetail.ok){
                                        UtilCodeToastUtils.showShort("领取成功")
                                        finish()
                                    }
                                }
                            }
                        })
                    }else{
                        UtilCodeToastUtils.showShort("请选择地址以领取")
                    }
                }else{
                    if (isTrue){
                        if (addressId != null){
                            createOrder()
                        }else{
                            UtilCodeToastUtils.showShort("请选择地址以购买")
                        }
                    }else{
                        createOrder()
                    }
                }

            }
        }
        // Opens the address list and registers a fresh listener on UserAddressesActivity each
        // time, replacing the one from any earlier tap.
        addButton.setOnClickListener {
            startActivity(Intent(this@IntergalExchangeActivity,UserAddressesActivity::class.java))
            UserAddressesActivity.updateClubNameRefresh(object : StringPairListener {
                // A non-empty id is looked up on the server. If the result is ok, the id is stored
                // and the consignee, phone and address replace the add prompt; if not, the
                // selection is cleared and the prompt comes back.
                override fun onPrimary(clubName: String) {
                    if (clubName != ""){
                        val stringJson = Gson().toJson(MyClub(clubName))
                        HttpClient.instance.post("https://api.sportshop.example/sport-api/v2.3.0/address/one",stringJson,object :
                            ResultCallback<BaseData>(){
                            override fun onError(request: Request, exception: Exception) {
                                ToastUtils.showToast(this@IntergalExchangeActivity, "网络不给力")
                            }

                            override fun onSuccess(response: BaseData) {
                                if (response.code == 200){
                                    val dataString = response.data as String
                                    val addressDetail = Gson().fromJson(dataString,AddressDetail::class.java)
                                    if (addressDetail.ok){
                                        addressId = addressDetail.data?.id
                                        icon_ex_add.visibility = View.GONE
                                        text_ex_add.visibility = View.GONE
                                        userInfo.visibility = View.VISIBLE
                                        // Shown as consignee and phone separated by " / ".
                                        userName.text = "${addressDetail.data?.consignee} / ${addressDetail.data?.phone}"
                                        userAddress.text = addressDetail.data?.areaCode + addressDetail.data?.address
                                    }else{
                                        addressId = null
                                        icon_ex_add.visibility = View.VISIBLE
                                        text_ex_add.visibility = View.VISIBLE
                                        userInfo.visibility = View.GONE
                                        userName.text = ""
                                        userAddress.text = ""
                                    }
                                }
                            }
                        })
                    }
                }

                // Acts only when the id passed in matches the chosen address. The address is
                // looked up again, and the selection is cleared only if the server no longer
                // reports it ok; an ok result leaves the display unchanged.
                override fun onSecondary(clubName: String) {
                    if (clubName == addressId){
                        val stringJson = Gson().toJson(MyClub(clubName))
                        HttpClient.instance.post("https://api.sportshop.example/sport-api/v2.3.0/address/one",stringJson,object :
                            ResultCallback<BaseData>(){
                            override fun onError(request: Request, exception: Exception) {
                                ToastUtils.showToast(this@IntergalExchangeActivity, "网络不给力")
                            }

                            override fun onSuccess(response: BaseData) {
                                if (response.code == 200){
                                    val dataString = response.data as String
                                    val addressDetail = Gson().fromJson(dataString,AddressDetail::class.java)
                                    if (!addressDetail.ok){
                                        addressId = null
                                        icon_ex_add.visibility = View.VISIBLE
                                        text_ex_add.visibility = View.VISIBLE
                                        userInfo.visibility = View.GONE
                                        userName.text = ""
                                        userAddress.text = ""
                                    }
                                }
                            }
                        })
                    }
                }

            })
        }
        // Registered on every onCreate. When IntegralPayActivity reports completion, this screen
        // also goes back, so the user does not return to a finished exchange.
        IntegralPayActivity.setActivityFinishRefresh(object :VoidCallback {
            override fun onComplete() {
                onBackPressed()
            }

        })
    }

    /**
     * Fills in the image, name and price from the server, and sets isTrue, which hides the address
     * section when no address is needed.
     */
    private fun loadShopDetail(){
        if (commodityId != null){
            val stringJson = Gson().toJson(MyClub(commodityId.toString()))
            HttpClient.instance.post("https://api.sportshop.example/sport-api/v2.3.0/intrgral/shop/basic",stringJson,object :
                ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    ToastUtils.showToast(this@IntergalExchangeActivity, "网络不给力")
                }

                override fun onSuccess(response: BaseData) {
                    if (response.code == 200){
                        // Unlike the other handlers, this one parses data.toString() instead of
                        // casting data to String.
                        val shopBasic = Gson().fromJson(response.data.toString(),
                            integralShopDetail::class.java)
                        if (shopBasic.ok){
                            Glide.with(this@IntergalExchangeActivity)
                                .load(shopBasic.data?.coverImg?.content?.getOrNull(0)?.url)
                                .into(exComImg)
                            exComName.text = shopBasic.data?.shopName
                            // The price is shown twice, converted with toInt and followed by the
                            // points suffix; for example, a price of 120 is shown as "120积分" in
                            // both views.
                            exComIntegral.text = "${shopBasic.data?.price?.toInt()}积分"
                            commodityIntegral.text = "${shopBasic.data?.price?.toInt()}积分"
                            // isTrue holds only when the shop type value equals the string "00".
                            // For any other value the add-address layout is hidden.
                            isTrue = shopBasic.data?.shopType?.value == "00"
                            if (!isTrue){
                                addButtonLayout.visibility = View.GONE
                            }
                        }
                    }
                }

            })
        }
    }

    /**
     * Builds the purchase body from isTrue: with the address id when it is set, without it
     * otherwise. Then it posts the purchase request.
     */
    private fun createOrder(){
        val shopBuy = if (isTrue){
            Gson().toJson(IntegralTrueBuy(commodityId.toString(), addressId.toString(),userId.toString()))
        }else{
            Gson().toJson(IntegralFlaseBuy(commodityId.toString(), userId.toString()))
        }
        HttpClient.instance.post("https://api.sportshop.example/sport-api/v2.3.0/intrgral/shop/buy",shopBuy,object :
            ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                // 处理错误情况
                ToastUtils.showToast(this@IntergalExchangeActivity, "网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                if (response.code == 200){
                    val dataString = response.data as String
                    val giftDetail = Gson().fromJson(dataString,LuckGiftDetail::class.java)
                    if (giftDetail.ok) {
                        // Listeners get an empty string as a plain signal before the pay screen
                        // opens.
                        commentCountRefresh?.onItemSelected("")
                        // Passes the created order's id and the Type "activity" to
                        // IntegralPayActivity.
                        startActivity(Intent(this@IntergalExchangeActivity, IntegralPayActivity::class.java).putExtra("id",giftDetail.data?.id).putExtra("Type","activity"))
                    }else{
                        // When the order is refused, the server's own message is shown to the
                        // user.
                        UtilCodeToastUtils.showShort(giftDetail.msg)
                    }
                }

            }
        })
    }
    /**
     * A static listener outlives any single instance. Whatever refreshCommentCount registered last
     * receives the notice from createOrder.
     */
    companion object{
        // Notified with an empty string once an order has been created
        var commentCountRefresh: StringSelectListener? = null
        fun refreshCommentCount(callback: StringSelectListener){
            commentCountRefresh = callback
        }
    }
}
