/*
 * Binds each LiveBean to the live_item row, showing its title, start time, vip tag, status icon
 * and cover image. For items whose liveStatus value is 0, the status icon also works as a
 * reservation toggle. A throttled tap from a logged-in user calls delLiveReserve if isReserve is
 * true, and addLiveReserve otherwise; a logged-out user is sent to LoginActivity instead. Both
 * methods post a JSON RequestAddReserve, and the matching callback changes isReserve on the same
 * LiveBean and swaps the icon only after a successful reply. Because the bean in the list is
 * changed, later rebinds of that row show the new state.
 */
package com.fl.livesports.activity.adapter

import android.app.Activity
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
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.LiveBean
import com.fl.livesports.model.RequestAddReserve
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.GlideHelper
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.TimeUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

/**
 * 直播
 */
class LiveBookFragmentAdapter(context:Activity,data: MutableList<LiveBean>) : BaseMultiItemQuickAdapter<LiveBean, BaseViewHolder>(data) {

    var context=context

    init {
        // Only item type 0 is registered, so live_item is the layout for items that report type 0.
        addItemType(0, R.layout.live_item)
    }

    override fun convert(helper: BaseViewHolder, item: LiveBean?) {
        helper.itemView.findViewById<TextView>(R.id.title).text = item?.title
        helper.itemView.findViewById<TextView>(R.id.live_time).text = if (item?.startTime?.isNotEmpty()!!) TimeUtils.toDotDateTime(item?.startTime) else ""

        // Only vip == 1 shows the tag; every other value sets GONE, so a recycled row never keeps
        // an earlier row's tag.
        helper.itemView.findViewById<ImageView>(R.id.vip_tag).visibility = if (item.vip == 1) View.VISIBLE else View.GONE
        // Values 2 and 3 share the R.mipmap.huifang icon; any other value leaves whatever image
        // the recycled view last had.
        when (item?.liveStatus?.value){
            0 ->{
                // A not-yet-started item shows R.mipmap.yiyuyue when reserved and R.mipmap.yuyue
                // when not, matching what the callbacks set.
                if (item?.isReserve!!){
                    helper.itemView.findViewById<ImageView>(R.id.live_state).setImageResource(R.mipmap.yiyuyue)
                }else{
                    helper.itemView.findViewById<ImageView>(R.id.live_state).setImageResource(R.mipmap.yuyue)
                }
            }
            1 ->{
                helper.itemView.findViewById<ImageView>(R.id.live_state).setImageResource(R.mipmap.zhibozhong)
            }
            2 ->{
                helper.itemView.findViewById<ImageView>(R.id.live_state).setImageResource(R.mipmap.huifang)
            }
            3 ->{
                helper.itemView.findViewById<ImageView>(R.id.live_state).setImageResource(R.mipmap.huifang)
            }
        }
        // The listener is replaced on every bind so it captures this row's current item and
        // holder; taps do nothing unless the status value is 0.
        helper.itemView.findViewById<ImageView>(R.id.live_state).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Taps are handled only when ClickThrottle.isOneSecondElapsed returns true.
                if (ClickThrottle.isOneSecondElapsed()) {
                    if (item?.liveStatus?.value==0) {
                        if (SportsApplication.isLogin()) {
                            // A null isReserve is treated as not reserved, so the tap adds a
                            // reservation.
                            if (item?.isReserve!=null){
                                if (item?.isReserve!!) {
                                    delLiveReserve(helper,helper.itemView.findViewById<ImageView>(R.id.live_state), item)
                                } else {
                                    addLiveReserve(helper,helper.itemView.findViewById<ImageView>(R.id.live_state), item)
                                }
                            }else{
                                addLiveReserve(helper,helper.itemView.findViewById<ImageView>(R.id.live_state), item)
                            }

                        } else {
                            // A logged-out user is sent to LoginActivity instead, and no request
                            // is sent.
                            mContext.startActivity(Intent().apply {
                                setClass(mContext, LoginActivity::class.java)
                            })
                        }
                    }

                }
            }
        })
        // The cover is center-cropped, with default_big_icon used as both the placeholder and the
        // error image.
        GlideHelper.with(helper.itemView.findViewById<ImageView>(R.id.cover))
            .load(item?.coverImg).centerCrop()
            .error(R.mipmap.default_big_icon).placeholder(R.mipmap.default_big_icon).into(helper.itemView.findViewById<ImageView>(R.id.cover))
    }

    /**
     * Builds a RequestAddReserve from the item id and the current user id, then posts it with a
     * callback bound to this item and icon.
     */
    private fun addLiveReserve(helper: BaseViewHolder,stateIv: ImageView?, item: LiveBean?) {
        var reserveBean: RequestAddReserve? = null

        var userId = ""
        if (SportsApplication.isLogin()) {
            // The user id comes from the JSON stored under the "user" key, parsed into UserBean.
            userId = Gson().fromJson(
                SPUtils.get(helper.itemView.context, "user", "").toString(),
                UserBean::class.java
            ).id
            reserveBean = RequestAddReserve(item?.id!!, userId)
        } else {
            // The caller has already checked login, so this empty-id branch runs only if the login
            // state changes between the tap and this call.
            reserveBean = RequestAddReserve(item?.id!!, "")
        }

        val requestBean = Gson().toJson(reserveBean)
        HttpClient.postJson(
            "https://api.sportsbackend.example/sport-api/v2.3.0/live/addLiveReserve",
            requestBean,
            AddReserveCallback(item, stateIv!!)
        )
    }

    /**
     * Sends the same request body as addLiveReserve, but to the delete endpoint with
     * DelReserveCallback.
     */
    private fun delLiveReserve(helper: BaseViewHolder,stateIv: ImageView?, item: LiveBean?) {
        var reserveBean: RequestAddReserve? = null

        var userId = ""
        if (SportsApplication.isLogin()) {
            userId = Gson().fromJson(
                SPUtils.get(helper.itemView.context, "user", "").toString(),
                UserBean::class.java
            ).id
            reserveBean = RequestAddReserve(item?.id!!, userId)
        } else {
            reserveBean = RequestAddReserve(item?.id!!, "")
        }

        val requestBean = Gson().toJson(reserveBean)
        HttpClient.postJson(
            "https://api.sportsbackend.example/sport-api/v2.3.0/live/delLiveReserve",
            requestBean,
            DelReserveCallback(item, stateIv!!)
        )
    }

    /**
     * Failures are only logged, so on an error the icon and isReserve stay as they were.
     */
    class AddReserveCallback(private val liveBean: LiveBean?, private val view: ImageView) :
        ResultCallback<BaseData>() {
        override fun onError(request: Request, e: Exception) {
            logE(e)
        }

        override fun onSuccess(response: BaseData) {
            logE(response.data)
            // A reply counts as success only when code is 200 and its data string, parsed as
            // ResponseDataBean, has ok true; otherwise a toast shows msg or the code.
            if (response.code == 200) {
                val data = Gson().fromJson(
                    response.data as String,
                    ResponseDataBean::class.java
                )
                if (data.ok) {
                    // Setting the flag on the list's bean keeps later rebinds consistent with the
                    // icon set here.
                    liveBean?.isReserve = true
                    view.setImageResource(R.mipmap.yiyuyue)
                } else {
                    ToastUtils.showShort(data.msg.toString())
                }
            } else {
                ToastUtils.showShort(response.code.toString())
            }
        }

    }

    /**
     * Mirrors AddReserveCallback, but on success it clears isReserve and shows R.mipmap.yuyue.
     */
    class DelReserveCallback(private val liveBean: LiveBean?, private val view: ImageView) :
        ResultCallback<BaseData>() {
        override fun onError(request: Request, e: Exception) {
            logE(e)
        }

        override fun onSuccess(response: BaseData) {
            logE(response.data)
            if (response.code == 200) {
                val data = Gson().fromJson(
                    response.data as String,
                    ResponseDataBean::class.java
                )
                if (data.ok) {
                    liveBean?.isReserve = false
                    view.setImageResource(R.mipmap.yuyue)
                } else {
                    ToastUtils.showShort(data.msg.toString())
                }
            } else {
                ToastUtils.showShort(response.code.toString())
            }
        }

    }
}
