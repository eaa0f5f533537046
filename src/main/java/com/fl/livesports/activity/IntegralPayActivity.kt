/*
 * Shows one points-shop order and pays for it with points. onCreate calls onClick before
 * prepareData because onClick fills userId, ids and type from the stored user and the intent
 * extras that both requests use. prepareData posts the order id and fills the order number,
 * creation time, product name and price labels. pay posts the order id with the user id; on
 * success it fires one of two static callbacks, chosen by type, and then finishes. The callbacks
 * live in the companion, so every instance shares them and they stay set after this screen closes
 * until replaced.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.ToastUtils as UtilCodeToastUtils
import com.fl.livesports.R
import com.fl.livesports.activity.listener.ActionCallback
import com.fl.livesports.activity.listener.VoidCallback
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ClubVideoDetailAo
import com.fl.livesports.model.LuckGiftDetail
import com.fl.livesports.model.MyClub
import com.fl.livesports.model.OrderDetail
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ToastUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_integral_pay.*

import okhttp3.Request

class IntegralPayActivity : AppCompatActivity() {


    companion object {
        private var meetBallRefresh: ActionCallback? = null
        /**
         * Unlike setMeetBallRefresh, this property accepts null, so a caller can clear the slot;
         * pay reads the private backing field directly.
         */
        var meetBallRefreshNullable: ActionCallback?
            get() = Companion.meetBallRefresh
            set(value) {
                Companion.meetBallRefresh = value
            }

        private var activityFinishRefresh: VoidCallback? = null
        var activityFinishRefreshNullable: VoidCallback?
            get() = Companion.activityFinishRefresh
            set(value) {
                Companion.activityFinishRefresh = value
            }

        /**
         * Stores the callback that pay fires after a successful payment whenever type is not
         * exactly "activity", replacing any earlier one.
         */
        fun setMeetBallRefresh(meetBallStateRefresh: ActionCallback) {
            meetBallRefreshNullable = meetBallStateRefresh
        }

        /**
         * Stores the callback that pay fires only when type equals "activity".
         */
        fun setActivityFinishRefresh(activityFinishRefresh: VoidCallback) {
            activityFinishRefreshNullable = activityFinishRefresh
        }
    }

    /**
     * Order id from the "id" extra, sent by both prepareData and pay.
     */
    private var ids = ""
    /**
     * Set from the "Type" extra; it only chooses which companion callback pay fires.
     */
    private var type: String? = ""
    private var userId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integral_pay)
        onClick()
        prepareData()
    }

    private fun onClick() {
        val userJson = SPUtils.get(this, "user", "").toString()
        val gson = Gson()
        val userBean = gson.fromJson(userJson, UserBean::class.java)
        userId = userBean.id
        ids = intent.getStringExtra("id")
        type = intent.getStringExtra("Type")
        integralDetailBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        integralAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                pay()
            }
        })
    }

    private fun prepareData() {
        val params = MyClub(ids.toString())
        val json = Gson().toJson(params)
        HttpClient.post(
            "https://api.sportsapp.example/sport-api/v2.3.0/order/one",
            json,
            object : ResultCallback<BaseData>() {

                override fun onError(request: Request, e: Exception) {}
                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        // The cast requires data to already be a String, whereas
                        // IntegralDetailActivity converts it with toString.
                        val dataJson = response.data as String
                        val data = Gson().fromJson(dataJson, OrderDetail::class.java)
                        if (data.ok) {
                            integralPayId.text = "订单编号:${data.data?.orderNo}"
                            integralPayCreate.text = "创建时间:${data.data?.createTime}"
                            integralPayName.text = "商品名称:${data.data?.apIntegralShopDTO?.shopName}"
                            integralComPrice.text = data.data?.apIntegralShopDTO?.price.toString()
                        } else {
                            // When the order lookup returns ok false, the server's msg is shown; a
                            // non-200 code is shown as its bare number, for example "500".
                            UtilCodeToastUtils.showShort(data.msg)
                        }
                    } else {
                        UtilCodeToastUtils.showShort(response.code.toString())
                    }

                }
            })
    }

    fun pay() {
        // Sends the order id first and the user id second; these are the same values that onClick
        // loaded.
        val params = ClubVideoDetailAo(ids, userId)
        val json = Gson().toJson(params)
        HttpClient.post("https://api.sportsapp.example/sport-api/v2.3.0/intrgral/shop/pay", json, object : ResultCallback<BaseData>() {


            override fun onError(request: Request, e: Exception) {
                // Only the pay request reports network failure; prepareData's onError is empty.
                ToastUtils.showToast(this@IntegralPayActivity, "网络不给力")
            }

            override fun onSuccess(response: BaseData) {

                if (response.code == 200) {
                    val dataJson = response.data as String
                    val data = Gson().fromJson(dataJson, LuckGiftDetail::class.java)
                    if (data.ok) {
                        UtilCodeToastUtils.showShort("支付成功")
                        // For example, a type of null or "club" takes the first branch, and only
                        // the exact string "activity" takes the second.
                        if (type != "activity") {
                            // The safe call means nothing happens if no callback was registered.
                            IntegralPayActivity.meetBallRefresh?.onAction()
                        } else {
                            IntegralPayActivity.activityFinishRefresh?.onComplete()
                        }
                        // The screen closes only after an ok payment; when ok is false the message
                        // is shown and the screen stays open for another try, and a non-200 reply
                        // shows nothing.
                        finish()

                    } else {
                        UtilCodeToastUtils.showShort(data.msg.toString())
                    }
                }
            }
        })
    }
}
