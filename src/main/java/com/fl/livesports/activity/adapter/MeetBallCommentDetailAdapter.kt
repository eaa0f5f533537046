/*
 * Shows each comment row of a comment-detail list and sends like or cancel-like requests for a
 * comment. convert fills a row's texts and avatar from its bean and routes taps on the like button
 * to the adapter's child-click listener. addLike and cancelLike post a JSON RequestLike through
 * HttpClient and hand the row's icon, count view and bean to a callback. Only after the server
 * confirms does the callback change the icon, the bean's like flag and the shown count. The count
 * TextView doubles as the stored tally, since each callback reads the number back from its text.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.NewsCommentDataBean
import com.fl.livesports.model.RequestLike
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.CircleImageView
import com.fl.livesports.utils.GlideHelper
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.TimeUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

/**
 * The multi-item base adapter picks each row's layout from the bean's item type; only type 0 is
 * mapped, to the detail head layout.
 */
class MeetBallCommentDetailAdapter(context: Context, data: MutableList<NewsCommentDataBean>): BaseMultiItemQuickAdapter<NewsCommentDataBean, com.chad.library.adapter.base.BaseViewHolder>(data) {

    init {
        addItemType(0, R.layout.meetball_comment_detail_headview)
    }
    /**
     * The item may be null, so every field is read through a safe call.
     */
    override fun convert(helper: com.chad.library.adapter.base.BaseViewHolder, item: NewsCommentDataBean?) {
        helper.itemView.findViewById<TextView>(R.id.comment_nickname).text = item?.nickName
        val timeText = TimeUtils.toFriendlyTimeAgo(item?.createTime)
        helper.itemView.findViewById<TextView>(R.id.publish_time).text = timeText.toString()
        helper.itemView.findViewById<TextView>(R.id.publish_content).text = item?.content
        // The user tag is always hidden in this list, whatever the bean holds.
        helper.itemView.findViewById<TextView>(R.id.user_tag).visibility = View.GONE
        // The same circle view serves as Glide's lifecycle owner and as the target; the default
        // avatar shows while loading and when loading fails.
        GlideHelper.with(helper.itemView.findViewById<CircleImageView>(R.id.comment_user_photo))
                .load(item?.headImage)
                .centerCrop()
                .error(R.mipmap.avatar)
                .placeholder(R.mipmap.avatar)
                .into(helper.itemView.findViewById<CircleImageView>(R.id.comment_user_photo))
        // The tap is not handled here; it goes to the adapter's child-click listener, so the like
        // logic runs outside this method.
        helper.addOnClickListener(R.id.comment_good)

    }

    // Switches the icon back and lowers the shown count once the server confirms the cancel.
    class CancelLikeCallback(val likeGood: ImageView, val comment: NewsCommentDataBean?, val likeCount: TextView) : ResultCallback<BaseData>() {
        /**
         * Network failures are only logged; icon, flag and count stay unchanged.
         */
        override fun onError(request: Request, exception: Exception) {
            exception.logE()
        }

        override fun onSuccess(response: BaseData) {
            response.data.logE()
            // Two checks must pass: transport code 200, then the ok flag of the ResponseDataBean
            // parsed from the data string. Each failure shows a short toast with the code or the
            // message.
            if (response.code == 200) {
                // Data is cast to String, so a payload of another type throws a ClassCastException
                // here.
                val responseInfo = Gson().fromJson(response.data as String, ResponseDataBean::class.java)
                if (responseInfo.ok) {
                    likeGood.setImageResource(R.mipmap.like_small)
                    comment?.like = false
                    // Empty text counts as 0, and non-numeric text would make toInt throw.
                    val likeString = likeCount.text.toString()
                    var likeInt = if (likeString.isNotEmpty()) likeString.toInt() else 0
                    likeInt--
                    if (likeInt > 0) {
                        likeCount.text = likeInt.toString()
                    } else {
                        likeCount.text = ""
                    }
                } else {
                    ToastUtils.showShort(responseInfo.msg.toString())
                }
            } else {
                ToastUtils.showShort(response.code.toString())
            }
        }

    }

    /**
     * The user id is read from the user JSON stored in SPUtils when logged in; otherwise an empty
     * id is sent.
     */
    private fun cancelLike(typeId: String, like_good: ImageView, like_count: TextView, item: NewsCommentDataBean?) {
        val like = if (SportsApplication.isLogin()) {
            val userJson = SPUtils.get(like_good.context, "user", "").toString()
            val gson = com.google.gson.Gson()
            val loginInfo = gson.fromJson(userJson, UserBean::class.java)
            RequestLike(2, typeId, loginInfo.id)
        } else {
            RequestLike(2, typeId, "")
        }
        val json = Gson().toJson(like)

        // The post is asynchronous, so the views and bean passed to the callback are updated only
        // when the reply arrives.
        HttpClient.post("https://api.demo-sports.example/sport-api/v2.3.0/news/cancelLike", json, CancelLikeCallback(like_good, item, like_count))

    }

    // Switches the icon to liked and raises the shown count once the server confirms the like.
    class AddLikeCallback(val likeGood: ImageView, val comment: NewsCommentDataBean?, val likeCount: TextView) : ResultCallback<BaseData>() {
        /**
         * As with cancelling, a failed call only logs the exception.
         */
        override fun onError(request: Request, exception: Exception) {
            exception.logE()
        }

        /**
         * Same checks as the cancel callback, but this sets the liked icon and the flag to true.
         */
        override fun onSuccess(response: BaseData) {
            response.data.logE()
            if (response.code == 200) {
                val responseInfo = Gson().fromJson(response.data as String, ResponseDataBean::class.java)
                if (responseInfo.ok) {
                    likeGood.setImageResource(R.mipmap.liked_small)
                    comment?.like = true
                    val likeString = likeCount.text.toString()
                    // Blank text counts as 0 and becomes "1", and "3" becomes "4".
                    var likeInt = if (likeString.isNotEmpty()) likeString.toInt() else 0
                    likeInt++
                    if (likeInt > 0) {
                        likeCount.text = likeInt.toString()
                    } else {
                        likeCount.text = ""
                    }
                } else {
                    ToastUtils.showShort(responseInfo.msg.toString())
                }
            } else {
                ToastUtils.showShort(response.code.toString())
            }
        }

    }

    /**
     * Builds the same request body as cancelLike; only the endpoint and the callback differ, so
     * both methods must change together if the body changes.
     */
    private fun addLike(typeId: String, like_good: ImageView, like_count: TextView, item: NewsCommentDataBean?) {
        val like = if (SportsApplication.isLogin()) {
            val userJson = SPUtils.get(like_good.context, "user", "").toString()
            val gson = com.google.gson.Gson()
            val loginInfo = gson.fromJson(userJson, UserBean::class.java)
            RequestLike(2, typeId, loginInfo.id)
        } else {
            RequestLike(2, typeId, "")
        }
        val json = Gson().toJson(like)

        HttpClient.post("https://api.demo-sports.example/sport-api/v2.3.0/news/addNewsLike", json, AddLikeCallback(like_good, item, like_count))

    }
}
