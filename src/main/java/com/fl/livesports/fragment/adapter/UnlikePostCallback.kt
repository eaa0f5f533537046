/*
 * Handles the server reply to an unlike request on a post. On success it turns the heart icon off,
 * marks the post not liked and lowers its count by one, never below zero; otherwise it shows a
 * short toast.
 */
package com.fl.livesports.fragment.adapter

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.LikePostComSuccess
import com.fl.livesports.model.NewsFirst
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

class UnlikePostCallback(
        private val likeIcon: ImageView,
        private val coPost: NewsFirst.DataBean.DetailDtoListBean.CoPostDtoBean,
        private val countView: TextView) : ResultCallback<BaseData>() {
    override fun onError(request: Request, e: Exception) {
        e.logE()
        ToastUtils.showShort("网络不给力")
    }

    override fun onSuccess(response: BaseData) {
        response.data.logE()
        if (response.code == 200) {
            var likeData = Gson().fromJson(response.data as String, LikePostComSuccess::class.java)
            if (likeData.ok) {
                // 改变红心状态
                likeIcon.setImageResource(R.mipmap.like_small)
                // 更改数据模型,点赞数量和图标状态
                coPost.like = false // 变更点赞状态
                var likeAmount = coPost.likeAmount // 数量减1
                // The pre-decrement runs only when the count is positive. For example, 3 becomes 2
                // and shows "2"; 1 becomes 0 and shows "0"; 0 is left alone and shows "0".
                if (likeAmount > 0 && --likeAmount > 0) {
                    countView.text = likeAmount.toString()// 设置显示的点赞数量
                } else {
                    countView.text = "0"
                }
                // The model gets the same value that the label shows.
                coPost.likeAmount = likeAmount
            } else {
                ToastUtils.showShort(likeData.msg)
            }
        } else {
            ToastUtils.showShort("${response.code}")
        }
    }
}
