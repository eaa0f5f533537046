/*
 * Handles the server reply to a like request on a post. On success it turns the heart icon on,
 * marks the post liked and adds one to its shown count; otherwise it shows a short toast.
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

class LikePostCallback(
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
            // response.data is cast to String before parsing, so a payload that is not a string
            // throws here.
            var likeData = Gson().fromJson(response.data as String, LikePostComSuccess::class.java)
            if (likeData.ok) {
                // 改变红心状态
                likeIcon.setImageResource(R.mipmap.liked_small)
                // 更改数据模型,点赞数量和图标状态
                coPost.like = true // 变更点赞状态
                // Counts up from the stored value, so 4 becomes 5, and the label then shows the
                // new value.
                coPost.likeAmount++ // 点赞数量加1
                countView.text = coPost.likeAmount.toString()// 设置显示的点赞数量
            } else {
                ToastUtils.showShort("${likeData.msg}")
            }
        } else {
            ToastUtils.showShort("${response.code}")
        }
    }
}
