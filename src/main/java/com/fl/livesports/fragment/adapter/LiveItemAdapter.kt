/*
 * Binds LiveBean rows into a list built from one item layout, filling in the title, start time,
 * VIP tag, status icon and cover image. For rows with status 0, tapping the status icon either
 * opens LoginActivity or posts an add or delete reservation request; the row's isReserve flag
 * picks which one. The request carries the bean id and the id of the user whose JSON is stored
 * under "user" in SPUtils. On success the callbacks flip bean.isReserve and swap the icon, so the
 * next tap takes the opposite branch. On failure they show the server message or the code in a
 * toast.
 */
package com.fl.livesports.fragment.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.LiveBean
import com.fl.livesports.model.RequestAddReserve
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.GlideHelper
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.TimeUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

class LiveItemAdapter(context:Activity,data :MutableList<LiveBean>):
        BaseMultiItemQuickAdapter<LiveBean, BaseViewHolder>(data){

    init {
        // Only item type 0 is registered, so live_item is the only layout this adapter inflates
        // for its rows.
        addItemType(0, R.layout.live_item)
    }

    /**
     * convert runs on every bind, including for recycled holders, so each view it sets must be set
     * again for the new item.
     */
    override fun convert(helper: BaseViewHolder, item: LiveBean?) {
        helper.itemView.findViewById<TextView>(R.id.title).text=item?.title

        helper.itemView.findViewById<TextView>(R.id.live_time).text = if (item?.startTime!!.isNotEmpty()) TimeUtils.toDotDateTime(item?.startTime).toString() else ""

        // VIP visibility is decided before the status switch, so the status 3 branch can still
        // hide the tag afterwards.
        if(item?.vip==1)helper.itemView.findViewById<ImageView>(R.id.vip_tag).visibility=View.VISIBLE
        else helper.itemView.findViewById<ImageView>(R.id.vip_tag).visibility=View.GONE
        // A status outside 0 to 3 matches no branch, so live_state keeps whatever image the
        // recycled holder last showed.
        when(item?.liveStatus?.value){
            0->{// 未开始
                // Only a logged-in user whose item has isReserve true sees yiyuyue. A null
                // isReserve falls through to run, and a logged-out user gets yuyue whatever the
                // flag says.
                if(SportsApplication.isLogin()){
                    item?.isReserve?.apply {
                        if(this){
                            helper.itemView.findViewById<ImageView>(R.id.live_state).setImageResource(R.mipmap.yiyuyue)
                        }else{
                            helper.itemView.findViewById<ImageView>(R.id.live_state).setImageResource(R.mipmap.yuyue)
                        }
                    }?:run {
                        helper.itemView.findViewById<ImageView>(R.id.live_state).setImageResource(R.mipmap.yuyue)
                    }
                }else{
                    helper.itemView.findViewById<ImageView>(R.id.live_state).setImageResource(R.mipmap.yuyue)
                }

            }
            1->{
                helper.itemView.findViewById<ImageView>(R.id.live_state).setImageResource(R.mipmap.zhibozhong)
            }
            2->{
                helper.itemView.findViewById<ImageView>(R.id.live_state).setImageResource(R.mipmap.huifang)
            }
            3->{
                // Status 3 shows the same icon as status 2 but also hides the VIP tag that was set
                // above.
                helper.itemView.findViewById<ImageView>(R.id.live_state).setImageResource(R.mipmap.huifang)
                helper.itemView.findViewById<ImageView>(R.id.vip_tag).visibility=View.GONE
            }
        }

        // The listener is replaced on each bind and captures this item, so a recycled holder acts
        // on its current bean; taps on rows with other statuses do nothing.
        helper.itemView.findViewById<ImageView>(R.id.live_state).setOnClickListener{
            if(item?.liveStatus?.value==0){ //未开始
                if(SportsApplication.isLogin()){
                    // Only an exact true counts as reserved, so a null flag sends an add request,
                    // matching the yuyue icon shown for null.
                    if(item?.isReserve==true){  // 已经预约过
                        delLiveReserve(helper,helper.itemView.findViewById(R.id.live_state),item)
                    }else{ // 没有预约过
                        addLiveReserve(helper,helper.itemView.findViewById(R.id.live_state),item)
                    }
                }else{
                    mContext.startActivity(Intent().apply {
                        setClass(mContext, LoginActivity::class.java)
                    })
                }
            }


        }

        GlideHelper.with(helper.itemView.findViewById<ImageView>(R.id.cover))
            .load(item?.coverImg)
            .centerCrop()
            .placeholder(R.mipmap.default_big_icon)
            .error(R.mipmap.default_big_icon)
            .into(helper.itemView.findViewById(R.id.cover))
    }

    private fun addLiveReserve(helper: BaseViewHolder,view: ImageView,bean: LiveBean){
        // The stored user JSON is parsed again on every call, and the parsed id is paired with the
        // bean id in the request body.
        var requestAddReserve =if(SportsApplication.isLogin()){
            val userBean=  Gson().fromJson(SPUtils.get(helper.itemView.context, "user", "").toString(), UserBean::class.java)
            RequestAddReserve(bean?.id!!, userBean.id)
        }else{
            RequestAddReserve(bean?.id!!, "")
        }

        // The body is the RequestAddReserve serialized with Gson, and the reply is handled by a
        // callback that holds this bean and view.
        HttpClient.post(
            "https://api.sports.example/sport-api/v2.3.0/live/addLiveReserve",
            Gson().toJson(requestAddReserve),
            AddReserveCallback(bean,view)
        )
    }
    private fun delLiveReserve(helper: BaseViewHolder,view: ImageView,bean: LiveBean){
        var requestAddReserve =if(SportsApplication.isLogin()){
            val userBean=  Gson().fromJson(SPUtils.get(helper.itemView.context, "user", "").toString(), UserBean::class.java)
            RequestAddReserve(bean?.id!!, userBean.id)
        }else{
            RequestAddReserve(bean?.id!!, "")
        }

        HttpClient.post(
            "https://api.sports.example/sport-api/v2.3.0/live/delLiveReserve",
            Gson().toJson(requestAddReserve),
            DelReserveCallback(bean,view)
        )
    }


    /**
     * Holds the bean and icon captured at tap time; setting isReserve makes later rebinds through
     * convert keep showing yiyuyue.
     */
    class AddReserveCallback(private val bean: LiveBean, private val view: ImageView) : ResultCallback<BaseData>() {
        override fun onError(request: Request, exception: Exception) {
            logE(exception)
        }

        override fun onSuccess(response: BaseData) {
            logE(response.data)

            // A reservation counts as successful only on code 200 with data.ok true; response.data
            // is cast to String and parsed as ResponseDataBean.
            if(response.code==200){
                var data = Gson().fromJson(response.data as String, ResponseDataBean::class.java)
                if(data.ok){
                    bean.isReserve=true
                    view.setImageResource(R.mipmap.yiyuyue)
                }else{
                    ToastUtils.showShort(data.msg.toString())
                }
            }else{
                // A non-200 reply shows the numeric code itself in a toast, for example "500".
                ToastUtils.showShort(response.code.toString())
            }
        }
    }
    /**
     * Does the reverse of AddReserveCallback: on success it clears isReserve and restores yuyue,
     * so the next tap calls addLiveReserve again.
     */
    class DelReserveCallback(private val bean: LiveBean, private val view: ImageView) : ResultCallback<BaseData>() {
        override fun onError(request: Request, exception: Exception) {
            logE(exception)
        }

        override fun onSuccess(response: BaseData) {
            logE(response.data)

            if(response.code==200){
                var data = Gson().fromJson(response.data as String, ResponseDataBean::class.java)
                if(data.ok){
                    bean.isReserve=false
                    view.setImageResource(R.mipmap.yuyue)
                }else{
                    ToastUtils.showShort(data.msg.toString())
                }
            }else{
                ToastUtils.showShort(response.code.toString())
            }
        }
    }


}
