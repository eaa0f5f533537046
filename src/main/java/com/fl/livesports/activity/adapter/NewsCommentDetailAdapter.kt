/*
 * Shows news comments as list rows and lets the user like or unlike each one from its thumb icon.
 * convert fills a row from a NewsCommentDataBean and wires the icon; a tap calls addLike or
 * cancelLike, which post a JSON RequestLike through HttpClient. The matching callback class then
 * updates the icon, the count label and the same item's like and likeCount fields. Because the
 * item is changed in place, later rebinds of that row show the new state without reloading the
 * list.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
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
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.GlideHelper
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.TimeUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

/**
 * The context parameter is not stored or used by the code shown here; views get their context from
 * themselves.
 */
class NewsCommentDetailAdapter(context: Context, data: MutableList<NewsCommentDataBean>) :
    BaseMultiItemQuickAdapter<NewsCommentDataBean, BaseViewHolder>(data) {

    init {
        // Type 0 is the only registered item type, so every row uses this layout.
        addItemType(0, R.layout.news_comment_detail_headview)
    }

    /**
     * item is declared nullable, but the like flag and id are forced with !!, so convert needs an
     * item whose like and id are set or it throws.
     */
    override fun convert(helper: BaseViewHolder, item: NewsCommentDataBean?) {
        helper.itemView.findViewById<TextView>(R.id.comment_nickname).text = item?.nickName
        helper.itemView.findViewById<TextView>(R.id.publish_time).text = TimeUtils.toFriendlyTimeAgo(item?.createTime)
        helper.itemView.findViewById<TextView>(R.id.publish_content).text = item?.content
        helper.itemView.findViewById<TextView>(R.id.user_tag).visibility = View.GONE
        // A zero count shows an empty label rather than "0", which is why the callbacks treat an
        // empty label as zero.
        helper.itemView.findViewById<TextView>(R.id.good_count).text = if (item?.likeCount == 0) "" else item?.likeCount.toString()
        GlideHelper.with(helper.itemView.findViewById<CircleImageView>(R.id.comment_user_photo)).load(item?.headImage)
            .circleCrop().placeholder(R.mipmap.avatar).error(R.mipmap.avatar).into(helper.itemView.findViewById<CircleImageView>(R.id.comment_user_photo))
        // The icon is set on every bind, not only on first use, because recycled views would
        // otherwise keep another row's state.
        helper.itemView.findViewById<ImageView>(R.id.good_img).setImageResource(if (item?.like!!) R.mipmap.liked_small else R.mipmap.like_small)
        helper.itemView.findViewById<ImageView>(R.id.good_img).setOnClickListener {
            // Taps closer together than the throttle allows are ignored, which keeps a double tap
            // from sending two requests.
            if (ClickThrottle.isHalfSecondElapsed()) {
                // The current flag is read at tap time, so the choice between add and cancel
                // follows the item's updated state after an earlier tap has succeeded.
                val like = item?.like!!
                if (like) {
                    cancelLike(item?.id!!, helper.itemView.findViewById<ImageView>(R.id.good_img), helper.itemView.findViewById(R.id.good_count), item)
                } else {
                    addLike(item?.id!!, helper.itemView.findViewById<ImageView>(R.id.good_img), helper.itemView.findViewById(R.id.good_count), item)
                }
            }
        }
    }

    /**
     * 增加点赞
     */
    private fun addLike(typeId: String, like_good: ImageView, like_count: TextView, item: NewsCommentDataBean?) {
        val mRequestLike: RequestLike

        // When logged in, the stored "user" JSON is parsed to get the user id; otherwise the
        // request is sent with an empty id field.
        if (SportsApplication.isLogin()) {
            val s = SPUtils.get(like_good.context, "user", "").toString()
            val userBean = Gson().fromJson(s, UserBean::class.java)
            mRequestLike = RequestLike(2, typeId /* = kotlin.String */, userBean.id)
        } else {
            mRequestLike = RequestLike(2, typeId /* = kotlin.String */, "")
        }

        val json = Gson().toJson(mRequestLike)
        val url = "https://api.livescore.example/sport-api/v2.3.0/news/addNewsLike"
        HttpClient.post(url, json, AddLikeCallback(like_good, item, like_count))
    }

    /**
     * Holds the tapped row's icon, label and item so the reply can update them; errors are only
     * logged, leaving the row unchanged.
     */
    private class AddLikeCallback(private val like_good: ImageView, private val item: NewsCommentDataBean?, private val like_count: TextView) :
        ResultCallback<BaseData>() {
        override fun onError(request: Request, exception: Exception) {
            logE(exception)
        }

        override fun onSuccess(response: BaseData) {
            logE(response.data)
            if (response.code == 200) {
                // A 200 reply still carries its own result as a JSON string inside data, and only
                // its ok flag decides whether the like took effect.
                val responseDataBean = Gson().fromJson((response.data) as String, ResponseDataBean::class.java)
                if (responseDataBean.ok) {
                    like_good.setImageResource(R.mipmap.liked_small)
                    item?.like = true
                    val i = like_count.text.toString()
                    var j = 0
                    if (i.isNotEmpty()) {
                        j = i.toInt()
                    }
                    // The count is read back from the label, so an empty label counts as 0; a
                    // label of "4" becomes "5". The item's likeCount is updated too, so a rebind
                    // shows the new number.
                    if (++j > 0) {
                        like_count.text = j.toString()
                    } else {
                        like_count.text = ""
                    }
                    item?.likeCount = j
                } else {
                    // When the server refuses, its message is passed to ToastUtils.b, and the icon and
                    // count stay as they were.
                    ToastUtils.showShort(responseDataBean.msg.toString())
                }
            } else {
                // Any code other than 200 is passed to ToastUtils.b as its number, with no change to the
                // row.
                ToastUtils.showShort(response.code.toString())
            }
        }
    }

    /**
     * 取消点赞
     */
    private fun cancelLike(typeId: String, like_good: ImageView, like_count: TextView, item: NewsCommentDataBean?) {
        // Builds the same request body as addLike, so the two calls differ only in the endpoint
        // and in which callback handles the reply.
        val mRequestLike: RequestLike
        if (SportsApplication.isLogin()) {
            val s = SPUtils.get(like_good.context, "user", "").toString()
            val userBean = Gson().fromJson(s, UserBean::class.java)
            mRequestLike = RequestLike(2, typeId /* = kotlin.String */, userBean.id)
        } else {
            mRequestLike = RequestLike(2, typeId /* = kotlin.String */, "")
        }
        val json = Gson().toJson(mRequestLike)
        val url = "https://api.livescore.example/sport-api/v2.3.0/news/cancelLike"
        HttpClient.post(url, json, CancelLikeCallback(like_good, item, like_count))
    }

    /**
     * Mirrors AddLikeCallback but switches the icon back and lowers the count.
     */
    private class CancelLikeCallback(
        private val like_good: ImageView,
        private val item: NewsCommentDataBean?,
        private val like_count: TextView
    ) : ResultCallback<BaseData>() {

        override fun onError(request: Request, exception: Exception) {
            logE(exception)
        }

        override fun onSuccess(response: BaseData) {
            logE(response.data)
            if (response.code == 200) {
                val responseDataBean = Gson().fromJson(response.data as String, ResponseDataBean::class.java)
                if (responseDataBean.ok) {
                    like_good.setImageResource(R.mipmap.like_small)
                    item?.like = false
                    val i = like_count.text.toString()
                    var j = 0
                    if (i.isNotEmpty()) {
                        j = i.toInt()
                    }
                    // A label of "1" becomes 0 and shows empty; an empty label becomes -1, which
                    // also shows empty.
                    if (--j > 0) {
                        like_count.text = j.toString()
                    } else {
                        like_count.text = ""
                    }
                    // The stored count is kept at zero or above, so in the -1 case likeCount is 0,
                    // matching the empty label.
                    item?.likeCount = if (j > 0) j else 0
                } else {
                    ToastUtils.showShort(responseDataBean.msg.toString())
                }
            } else {
                ToastUtils.showShort(response.code.toString())
            }
        }
    }
}
