/*
 * Toggles a like on a news row. When the device is online and the user is logged in, it builds a
 * RequestLike from the bean id and the stored user's id. It posts that body as JSON to the cancel
 * or add endpoint, depending on bean.like, and hands itself to CancelLikeCallback or
 * AddLikeCallback. Those callbacks read its adapter, bean and helper to update the row when the
 * reply arrives. bean.like itself changes only inside those callbacks, after an ok reply. An
 * offline click only shows a toast, and a logged-out click opens LoginActivity.
 */
package com.fl.livesports.fragment.adapter

import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.model.NewsBean
import com.fl.livesports.model.RequestLike
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.SPUtils
import com.google.gson.Gson

/**
 * 点赞
 */
class LikeClickListener(
    val adapter: NewsListAdapter,
    val bean: NewsBean,
    val helper: BaseViewHolder
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (NetworkUtils.isNetworkAvailable(adapter.context)) {
            // When the user is not logged in, no request is sent and LoginActivity is started from
            // the adapter's context instead.
            if (SportsApplication.isLogin()) {
                if (bean.like) {
                    if (!NetworkUtils.isNetworkAvailable(adapter.context)) {
                        ToastUtils.showShort("网络不给力")
                    }
                    val requestLike: RequestLike
                    if (SportsApplication.isLogin()) {
                        // The logged-in user's record is stored as JSON under the "user" key and
                        // parsed here to take its id.
                        val userStr = SPUtils.get(adapter.context, "user", "").toString()
                        val gson = Gson()
                        val userBean = gson.fromJson(userStr, UserBean::class.java)
                        requestLike = RequestLike(1, bean.id.toString(), userBean.id)
                    } else {
                        requestLike = RequestLike(1, bean.id.toString(), "")
                    }
                    val json = Gson().toJson(requestLike)
                    // The cancel request uses the same body shape as the add request below; only
                    // the endpoint and the callback differ.
                    HttpClient.post("https://api.service.example/sport-api/v2.3.0/news/cancelLike", json, CancelLikeCallback(this))
                } else {
                    if (!NetworkUtils.isNetworkAvailable(adapter.context)) {
                        ToastUtils.showShort("网络不给力")
                    }
                    val requestLike: RequestLike
                    if (SportsApplication.isLogin()) {
                        val userStr = SPUtils.get(adapter.context, "user", "").toString()
                        val gson = Gson()
                        val userBean = gson.fromJson(userStr, UserBean::class.java)
                        requestLike = RequestLike(1, bean.id.toString(), userBean.id)
                    } else {
                        requestLike = RequestLike(1, bean.id.toString(), "")
                    }
                    val json = Gson().toJson(requestLike)
                    HttpClient.post("https://api.service.example/sport-api/v2.3.0/news/addNewsLike", json, AddLikeCallback(this))
                }
            } else {
                adapter.context.startActivity(Intent().apply {
                    setClass(adapter.context, LoginActivity::class.java)
                })
            }
        } else {
            ToastUtils.showShort("网络不给力")
        }
    }
}
