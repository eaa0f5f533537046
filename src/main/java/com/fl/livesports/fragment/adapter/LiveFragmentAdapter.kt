/*
 * Binds live-broadcast entries to list rows and lets a user reserve an upcoming broadcast, or
 * cancel that reservation, by tapping the row's status icon. convert fills the title, start time,
 * VIP badge, cover and a status icon chosen from liveStatus and isReserve. A tap on an upcoming
 * row either opens login or posts a JSON request built from the bean id and the stored user id.
 * The two callback classes apply the server's answer by changing the bean's isReserve flag and the
 * icon, so a later bind of the same bean shows the new state.
 */
package com.fl.livesports.fragment.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.SportsApplication
import com.fl.livesports.fragment.LiveSportsFragment
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.LiveBean
import com.fl.livesports.model.RequestAddReserve
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.GlideHelper
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.TimeUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

/**
 * The context field holds the fragment, but the login launch uses the base adapter's mContext
 * instead.
 */
class LiveFragmentAdapter(var context: LiveSportsFragment, data: MutableList<LiveBean>) : BaseMultiItemQuickAdapter<LiveBean, BaseViewHolder>(data) {

    init {
        // Only item type 0 is registered, and all rows inflate live_item.
        addItemType(0, R.layout.live_item)
    }

    override fun convert(helper: BaseViewHolder, bean: LiveBean?) {
        val title = helper.itemView.findViewById<TextView>(R.id.title)
        title.text = bean?.title
        val liveTime = helper.itemView.findViewById<TextView>(R.id.live_time)
        // An empty startTime leaves the time label blank instead of formatting it.
        liveTime.text = if (bean?.startTime!!.length > 0)
            TimeUtils.toDotDateTime(bean?.startTime)
        else
            ""

        val vipTag = helper.itemView.findViewById<ImageView>(R.id.vip_tag)
        vipTag.visibility = if (bean!!.vip == 1)
            View.VISIBLE
        else
            View.GONE

        // Status values: 0 upcoming (reservable), 1 live, 2 finished, 3 replay
        val liveState = helper.itemView.findViewById<ImageView>(R.id.live_state)
        when (bean?.liveStatus?.value) {
            3 -> {
                liveState.setImageResource(R.mipmap.huifang)
                // A replay row hides the VIP badge even when vip is 1, which overrides the choice
                // made just above.
                vipTag.visibility = View.GONE
            }
            1 -> liveState.setImageResource(R.mipmap.zhibozhong)
            0 -> {
                // Reserved state is shown only for a logged-in user with a non-null isReserve, so
                // a logged-out user always sees the plain reserve icon.
                if (SportsApplication.isLogin() && bean?.isReserve != null)
                    liveState.setImageResource(if (bean?.isReserve!!) R.mipmap.yiyuyue else R.mipmap.yuyue)
                else
                    liveState.setImageResource(R.mipmap.yuyue)
            }
            2 -> liveState.setImageResource(R.mipmap.live_finish)
        }

        liveState.setOnClickListener {
            // Taps go through only when ClickThrottle.isOneSecondElapsed() returns true, and other
            // taps do nothing.
            if (ClickThrottle.isOneSecondElapsed()) {
                if (bean?.liveStatus?.value != 0) {
                    helper.addOnClickListener(R.id.dotview)
                    return@setOnClickListener
                }
                if (SportsApplication.isLogin()) {
                    // A null isReserve counts as not reserved, so the tap adds a reservation.
                    if (bean?.isReserve ?: false)
                        delLiveReserve(helper, liveState, bean)
                    else
                        addLiveReserve(helper, liveState, bean)
                } else {
                    // A logged-out user is sent to LoginActivity and no request is made.
                    mContext.startActivity(Intent().setClass(mContext, LoginActivity::class.java))
                }
            }
        }

        val coverRequest = GlideHelper.with(helper.itemView.findViewById<ImageView>(R.id.cover))
            .load(bean.coverImg).centerCrop().error(R.mipmap.default_big_icon).placeholder(R.mipmap.default_big_icon)
        coverRequest.into(helper.itemView.findViewById<ImageView>(R.id.cover))
    }

    private fun addLiveReserve(helper: BaseViewHolder, imageView: ImageView, bean: LiveBean?) {
        // If no network is available, the method shows a toast and returns before sending any
        // request.
        if (!NetworkUtils.isNetworkAvailable(helper.itemView.context)) {
            ToastUtils.showShort("网络不给力")
            return
        }
        val reserve = if (SportsApplication.isLogin()) {
            // The user id comes from the JSON stored under the "user" key and is parsed into
            // UserBean.
            val json = SPUtils.get(helper.itemView.context, "user", "").toString()
            val userClass = Gson().fromJson(json, UserBean::class.java)
            RequestAddReserve(bean?.id!!, userClass.id)
        } else {
            // When not logged in, the request carries an empty user id.
            RequestAddReserve(bean?.id!!, "")
        }

        val json = Gson().toJson(reserve)
        HttpClient.postJson("https://api.sports-service.example/sport-api/v2.3.0/live/addLiveReserve", json, AddReserveCallback(bean, imageView))
    }

    private fun delLiveReserve(helper: BaseViewHolder, imageView: ImageView, bean: LiveBean?) {
        if (!NetworkUtils.isNetworkAvailable(helper.itemView.context)) {
            ToastUtils.showShort("网络不给力")
            return
        }

        // Cancelling sends the same RequestAddReserve body as adding, and only the endpoint and
        // the callback differ.
        val delReserve = if (SportsApplication.isLogin()) {
            val json = SPUtils.get(helper.itemView.context, "user", "").toString()
            val userClass = Gson().fromJson(json, UserBean::class.java)
            RequestAddReserve(bean?.id!!, userClass.id)
        } else {
            RequestAddReserve(bean?.id!!, "")
        }

        val json = Gson().toJson(delReserve)
        HttpClient.postJson("https://api.sports-service.example/sport-api/v2.3.0/live/delLiveReserve", json, DelReserveCallback(bean, imageView))
    }
        /**
         * On success this marks the bean reserved, so the next convert of it shows yiyuyue. The iv
         * passed in is the icon from the time of the tap.
         */
        class AddReserveCallback(private val liveBean: LiveBean?, private val iv: ImageView) : ResultCallback<BaseData>() {
        override fun onError(request: Request, exception: Exception) {
            logE(exception)
            ToastUtils.showShort("网络不给力")
        }

        override fun onSuccess(response: BaseData) {
            logE(response.data)
            // Only code 200 goes on to parse the body. For any other code, the code itself is
            // shown as a toast.
            if (response.code == 200) {
                // For code 200, data must be a String holding JSON; the cast and the parse depend
                // on that.
                val json = response.data as String
                val gson = Gson().fromJson(json, ResponseDataBean::class.java)
                // A false ok leaves the bean and the icon unchanged and shows the server's msg.
                if (gson.ok) {
                    liveBean?.isReserve = true
                    iv.setImageResource(R.mipmap.yiyuyue)
                } else {
                    ToastUtils.showShort(gson.msg.toString())
                }
            } else {
                ToastUtils.showShort(response.code.toString())
            }
        }
    }


    class DelReserveCallback(private val liveBean: LiveBean?, private val iv: ImageView) : ResultCallback<BaseData>() {
        override fun onError(request: Request, exception: Exception) {
            // Unlike the add callback, a failed cancel is only logged, and the user sees no toast.
            logE(exception)
        }

        override fun onSuccess(response: BaseData) {
            logE(response.data)
            if (response.code == 200) {
                val json = response.data as String
                val gson = Gson().fromJson(json, ResponseDataBean::class.java)
                if (gson.ok) {
                    // Clearing the flag makes the next tap on this row send an add request again.
                    liveBean?.isReserve = false
                    iv.setImageResource(R.mipmap.yuyue)
                } else {
                    ToastUtils.showShort(gson.msg.toString())
                }
            } else {
                ToastUtils.showShort(response.code.toString())
            }
        }

    }
}
