/*
 * Handles the server reply to a like-state request made through a NewsLikeAction, which supplies
 * the row holder, the item bean and the owning fragment. On an ok reply it swaps the row's icon to
 * like_small, shows one less than the stored likeAmount and notifies the fragment's likeListener.
 * Network errors, non-200 codes and refusals each show a toast instead.
 */
package com.fl.livesports.fragment.adapter

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

class LikeRequestCallback (private val action: NewsFragment.NewsLikeAction) : ResultCallback<BaseData>() {

    override fun onError(request: Request, e: Exception) {
        e.logE()
        ToastUtils.showShort("网络不给力")
    }

    override fun onSuccess(response: BaseData) {
        response.data.logE()
        if (response.code == 200) {
            val data = Gson().fromJson(response.data as String, ResponseDataBean::class.java)
            if (data.ok) {
                val likeIconImg =
                    action.helper.itemView.findViewById<ImageView>(R.id.itemVideoGoodImg)
                likeIconImg.setImageResource(R.mipmap.like_small)
                val itemVideoGoodNum =
                    action.helper.itemView.findViewById<TextView>(R.id.itemVideoGoodNum)
                // The stored likeAmount itself is not changed here, so a stored 5 shows "4" while
                // the model keeps 5. The !! throws if bean or newsDto is null.
                if (action.bean?.newsDto?.likeAmount!! > 0 && action.bean?.newsDto?.likeAmount!! > 0) {
                    itemVideoGoodNum.text = "${action.bean!!.newsDto!!.likeAmount - 1}"
                    // likeListener may be null, and then the fragment is not told.
                    action.fragment.likeListener?.onLike(action.fragment.likeArgOf(action.bean))
                } else {
                    itemVideoGoodNum.text = "${action.bean!!.newsDto!!.likeAmount - 1}"
                    action.fragment.likeListener?.onLike(action.fragment.likeArgOf(action.bean))
                }
            } else {
                ToastUtils.showShort(data.msg)
            }
        } else {
            ToastUtils.showShort("${response.code}")
        }
    }
}
