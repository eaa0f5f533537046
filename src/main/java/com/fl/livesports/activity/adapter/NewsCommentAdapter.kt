/*
 * Binds news comment rows of a single item type, showing each comment's author, relative time,
 * text, avatar, reply count and like count. Tapping the like icon posts an add or cancel request
 * through HttpClient, and the matching callback updates both the row's views and its
 * NewsCommentDataBean once the server accepts it. Tapping the row or its reply label opens a
 * comment sheet on the host activity and registers a listener that writes the sheet's like and
 * reply figures back into the bean and redraws them through refreshUi. The beans are changed in
 * place, so a later rebind shows the latest state.
 */
package com.fl.livesports.activity.adapter

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.activity.WebNewsDetailActivity5
import com.fl.livesports.activity.listener.IntBoolIntListener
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
 * The host activity is typed as WebNewsDetailActivity5 because the click listeners call its
 * showFragment and commentBottomSheetDialog, and addLike and cancelLike read stored preferences
 * through it.
 */
class NewsCommentAdapter(var context: WebNewsDetailActivity5, data: MutableList<NewsCommentDataBean>) :
    BaseMultiItemQuickAdapter<NewsCommentDataBean, BaseViewHolder>(data), BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Views are looked up by id on every bind, and click listeners are replaced each time, so a
     * recycled row never keeps handlers that point at an earlier item.
     */
    override fun convert(helper: BaseViewHolder, item: NewsCommentDataBean?) {
        val commentNickname = helper.itemView.findViewById<TextView>(R.id.comment_nickname)
        commentNickname.text = item?.nickName
        val publishTime = helper.itemView.findViewById<TextView>(R.id.publish_time)
        publishTime.text = TimeUtils.toFriendlyTimeAgo(item?.createTime)
        val publishcontent = helper.itemView.findViewById<TextView>(R.id.publish_content)
        publishcontent.text = item?.content
        val replyCount = helper.itemView.findViewById<TextView>(R.id.reply_count)
        // A zero reply count shows only the bare label; any other count is prefixed, e.g. 3 gives
        // "3回复".
        replyCount.text = if (item?.contentCount != 0) "${item?.contentCount}回复" else "回复"
        if (item?.contentCount == 0) {
            // A fully transparent color removes the highlighted background that the else branch
            // applies when replies exist.
            replyCount.setBackgroundColor(Color.argb(0, 0, 0, 0))
        } else {
            replyCount.setBackgroundResource(R.drawable.reply_comment_text_bg)
        }
        // A like count of zero is shown as empty text rather than "0".
        helper.itemView.findViewById<TextView>(R.id.good_count).text =
            if (item?.likeCount == 0) "" else item?.likeCount.toString()
        val commentPhoto = helper.itemView.findViewById<CircleImageView>(R.id.comment_photo)
        GlideHelper.with(commentPhoto).load(item?.headImage).centerCrop()
            .placeholder(R.mipmap.avatar)
            .error(R.mipmap.avatar)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.comment_photo))
        val goodImg = helper.itemView.findViewById<ImageView>(R.id.good_img)
        // The icon state comes from the bean's like flag, which the `!!` requires to be non-null
        // at bind time.
        goodImg.setImageResource(if (item?.like!!) R.mipmap.liked_small else R.mipmap.like_small)
        // Logged-out users are sent to LoginActivity instead, so addLike and cancelLike are only
        // reached here while logged in.
        helper.itemView.findViewById<ImageView>(R.id.good_img).setOnClickListener {
            if (SportsApplication.isLogin()) {
                // Taps are dropped unless ClickThrottle reports that enough time has passed since
                // the last accepted tap.
                if (ClickThrottle.isHalfSecondElapsed()) {
                    val isLiked = item.like!!
                    val newsId = item.id!!
                    val likeImage = helper.itemView.findViewById<ImageView>(R.id.good_img) as ImageView
                    val likeCountView = helper.itemView.findViewById<TextView>(R.id.good_count) as TextView
                    // The current like flag picks the request, so one icon toggles between
                    // cancelLike and addLike.
                    if (isLiked) {
                        cancelLike(newsId, likeImage, likeCountView, item)
                    } else {
                        addLike(newsId, likeImage, likeCountView, item)
                    }
                }
            } else {
                val itentToLogin = Intent().apply {
                    setClass(helper.convertView.context, LoginActivity::class.java)
                }
                helper.convertView.context.startActivity(itentToLogin)
            }
        }
        //回复按钮
        helper.itemView.findViewById<TextView>(R.id.reply_count).setOnClickListener(ReplyClickListener(item, helper))
        //评论区域
        helper.itemView.setOnClickListener(ItemClickListener(item, helper))
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    init {
        // Type 0 is the only registered item type, so every bean is expected to map to
        // news_comment_item.
        addItemType(0, R.layout.news_comment_item)
    }

    /**
     * Builds a like request for the comment id and posts it; the views and bean passed in are
     * changed later by AddLikeCallback, not here.
     */
    private fun addLike(
        typeId: String,
        like_good: ImageView,
        like_count: TextView,
        item: NewsCommentDataBean?
    ) {
        var requestBody =
            if (SportsApplication.isLogin()) {
                // The logged-in user is kept as a JSON string under the "user" preference key and
                // parsed into UserBean to get the id; when logged out, an empty id is sent.
                val str = SPUtils.get(context, "user", "").toString()
                val gson = Gson()
                val userBean = gson.fromJson(str, UserBean::class.java)
                RequestLike(2, typeId, userBean.id)
            } else {
                RequestLike(2, typeId, "")
            }
        // The request body is the Gson serialization of RequestLike, and the reply is handled
        // asynchronously by AddLikeCallback.
        HttpClient.post(
            "https://api.sportsnews.example/sport-api/v2.3.0/news/addNewsLike",
            Gson().toJson(requestBody),
            AddLikeCallback(like_good, item, like_count)
        )
    }

    /**
     * Mirrors addLike with the same body layout but posts to the cancel endpoint and uses
     * CancelLikeCallback.
     */
    private fun cancelLike(
        typeId: String,
        like_good: ImageView,
        like_count: TextView,
        item: NewsCommentDataBean?,
    ) {
        var requestBody =
            if (SportsApplication.isLogin()) {
                val str = SPUtils.get(context, "user", "").toString()
                val gson = Gson()
                val userBean = gson.fromJson(str, UserBean::class.java)
                RequestLike(2, typeId, userBean.id)
            } else {
                RequestLike(2, typeId, "")
            }

        HttpClient.post(
            "https://api.sportsnews.example/sport-api/v2.3.0/news/cancelLike",
            Gson().toJson(requestBody),
            CancelLikeCallback(like_good, item, like_count)
        )
    }

    /**
     * Holds the row's icon, count view and bean so the result of a cancel request can be applied
     * to them once it arrives.
     */
    class CancelLikeCallback(
        private val likeImageLocal: ImageView,
        private val beanNew: NewsCommentDataBean?,
        private val likeCountViewLocal: TextView
    ) :
        ResultCallback<BaseData>() {

        /**
         * Failures are only logged, so the icon and count keep their liked state.
         */
        override fun onError(request: Request, exception: Exception) {
            exception.logE()
        }

        override fun onSuccess(response: BaseData) {
            response.data.logE()
            if (response.code == 200) {
                // The outer BaseData carries its payload as a JSON string, which is parsed a
                // second time into ResponseDataBean to read ok and msg.
                val string: String = response.data as String
                val responseDataBean = Gson().fromJson(string, ResponseDataBean::class.java)
                if (responseDataBean.ok) {
                    likeImageLocal.setImageResource(R.mipmap.like_small)
                    beanNew?.like = false
                    // The local count is reduced by one instead of being fetched again, e.g. 1
                    // becomes 0, which clears the text and stores 0 so the count never goes below
                    // zero.
                    val integer = (beanNew?.likeCount!! - 1)
                    if (integer > 0) {
                        likeCountViewLocal.text = "$integer"
                        beanNew.likeCount = integer
                    } else {
                        likeCountViewLocal.text = ""
                        beanNew?.likeCount = 0
                    }
                } else {
                    // The server's rejection message is shown as a toast and nothing local
                    // changes.
                    ToastUtils.showShort(responseDataBean.msg.toString())
                }
            } else {
                // A non-200 outer code is shown as a toast of the bare number.
                ToastUtils.showShort(response.code.toString())
            }
        }

    }


    /**
     * The counterpart of CancelLikeCallback for a successful like, setting the liked icon and
     * raising the count.
     */
    class AddLikeCallback(
        private val likeImageLocal: ImageView,
        private val beanNew: NewsCommentDataBean?,
        private val likeCountViewLocal: TextView

    ) :
        ResultCallback<BaseData>() {

        override fun onError(request: Request, exception: Exception) {
            exception.logE()
        }

        override fun onSuccess(response: BaseData) {
            response.data.logE()
            if (response.code == 200) {
                val string: String = response.data as String
                val responseDataBean = Gson().fromJson(string, ResponseDataBean::class.java)
                if (responseDataBean.ok) {
                    likeImageLocal.setImageResource(R.mipmap.liked_small)
                    beanNew?.like = true
                    // E.g. a count of 0 becomes 1, so the view shows "1" and the bean stores 1.
                    val integer = (beanNew?.likeCount!! + 1)
                    if (integer > 0) {
                        likeCountViewLocal.text = "$integer"
                        beanNew.likeCount = integer
                    } else {
                        likeCountViewLocal.text = ""
                        beanNew?.likeCount = 0
                    }
                } else {
                    ToastUtils.showShort(responseDataBean.msg.toString())
                }
            } else {
                ToastUtils.showShort(response.code.toString())
            }
        }
    }

    /**
     * Opens the comment sheet for this row from the reply label and keeps the holder so the same
     * row can be redrawn later.
     */
    inner class ReplyClickListener(
        private val bean: NewsCommentDataBean?,
        private val helper: BaseViewHolder
    ) : View.OnClickListener {
        /**
         * Receives the like count, like flag and reply count from the comment sheet and copies all
         * three into the bean before redrawing.
         */
        inner class ReplyLikeCallback : IntBoolIntListener {
            override fun onStateChanged(likeNum: Int, isLiked: Boolean, replyCount: Int) {
                "$likeNum  ****   $isLiked".logE()
                bean?.like = isLiked
                bean?.likeCount = likeNum
                bean?.contentCount = replyCount
                val goodCount = helper.itemView.findViewById<TextView>(R.id.good_count)
                val replyCountTv = helper.itemView.findViewById<TextView>(R.id.reply_count)
                val goodImg = helper.itemView.findViewById<ImageView>(R.id.good_img)
                // Views are fetched from the holder when the sheet reports back rather than when
                // the listener is created.
                refreshUi(goodCount, replyCountTv, goodImg, bean!!)
            }
        }

        /**
         * A null bean throws NullPointerException here; the throttle check comes first, so a
         * dropped tap throws nothing.
         */
        override fun onClick(v: View?) {
            if (ClickThrottle.isHalfSecondElapsed()) {
                bean?.let {
                    context.showFragment(bean)
                    // Registers a new callback on the activity's commentBottomSheetDialog right
                    // after showFragment, so changes made in the sheet reach this row.
                    context.commentBottomSheetDialog.setCommentRefresh(ReplyLikeCallback())
                } ?: run { throw NullPointerException() }
            }
        }
    }

    /**
     * Does the same as ReplyClickListener but is attached to the whole row view, so tapping
     * anywhere on the comment opens the sheet.
     */
    inner class ItemClickListener(
        private val bean: NewsCommentDataBean?,
        private val helper: BaseViewHolder
    ) : View.OnClickListener {
        inner class ItemLikeCallback : IntBoolIntListener {
            override fun onStateChanged(likeNum: Int, isLiked: Boolean, replyCount: Int) {
                "$likeNum  ****   $isLiked".logE()
                bean?.like = isLiked
                bean?.likeCount = likeNum
                bean?.contentCount = replyCount
                val goodCount = helper.itemView.findViewById<TextView>(R.id.good_count)
                val replyCountTv = helper.itemView.findViewById<TextView>(R.id.reply_count)
                val goodImg = helper.itemView.findViewById<ImageView>(R.id.good_img)
                refreshUi(goodCount, replyCountTv, goodImg, bean!!)
            }
        }

        override fun onClick(v: View?) {
            if (ClickThrottle.isHalfSecondElapsed()) {
                bean?.let {
                    context.showFragment(bean)
                    context.commentBottomSheetDialog.setCommentRefresh(ItemLikeCallback())
                } ?: run { throw NullPointerException() }
            }
        }
    }

    /**
     * Redraws the reply label, like count and like icon from the bean using the same rules as
     * convert, so updates from the sheet match a normal bind.
     */
    fun refreshUi(
        good_count: TextView,
        reply_count: TextView,
        good_img: ImageView,
        item: NewsCommentDataBean
    ) {
        reply_count.text = if (item.contentCount != 0) "${item.contentCount}回复" else "回复"
        if (item.contentCount == 0) {
            reply_count.setBackgroundColor(Color.argb(0, 0, 0, 0))
        } else {
            reply_count.setBackgroundResource(R.drawable.reply_comment_text_bg)
        }
        good_count.text = if (item.likeCount == 0) "" else item.likeCount.toString()
        // Comparing with true treats a null like flag as not liked instead of failing.
        good_img.setImageResource(if (item.like == true) R.mipmap.liked_small else R.mipmap.like_small)
    }
}
