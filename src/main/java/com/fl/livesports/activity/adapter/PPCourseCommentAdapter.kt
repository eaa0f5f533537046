/*
 * Shows the comments on a course video as list rows and lets the user like or unlike each one.
 * convert fills each row from a NewsCommentDataBean and sets the like area to call addLike or
 * cancelLike, depending on the item's current like flag. Both calls check the network and login
 * state first. They then post a RequestLike built from the comment id and the stored user's id. On
 * a positive reply they update the row's icon, the count text and the same bean in place, so later
 * binds of that row read the new state.
 */
package com.fl.livesports.activity.adapter

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.fragment.PingPongCourseVideoCommentFragment
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.NewsCommentDataBean
import com.fl.livesports.model.RequestLike
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.CircleImageView
import com.fl.livesports.utils.GlideHelper
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.TimeUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

/**
 * context is the hosting fragment. requireContext() is called on it for the network check, the
 * preferences read and starting the login screen, so these paths need the fragment to be attached.
 */
class PPCourseCommentAdapter(
    var context: PingPongCourseVideoCommentFragment, data: MutableList<NewsCommentDataBean>
) : BaseMultiItemQuickAdapter<NewsCommentDataBean, BaseViewHolder>(data), OnItemClickListener,
    OnItemChildClickListener {
    init {
        // Only view type 0 is registered, so every row is inflated from course_comment_item.
        addItemType(0, R.layout.course_comment_item)
    }

    /**
     * Rows are recycled, so every view that can differ between comments is set again on each bind
     * rather than kept from an earlier item.
     */
    override fun convert(helper: BaseViewHolder, item: NewsCommentDataBean?) {
        helper.itemView.findViewById<TextView>(R.id.comment_nickname).text = item?.nickName
        helper.itemView.findViewById<TextView>(R.id.publish_time).text =
            TimeUtils.toFriendlyTimeAgo(item?.createTime).toString()
        helper.itemView.findViewById<TextView>(R.id.publish_content).text = item?.content
        // Reply count and the separator dot are always hidden in this list, whatever the item's
        // contentCount is.
        helper.itemView.findViewById<TextView>(R.id.reply_count).visibility = View.GONE
        helper.itemView.findViewById<TextView>(R.id.point).visibility = View.GONE
        val goodCount = helper.itemView.findViewById<TextView>(R.id.good_count)
        // A zero count shows empty text instead of "0"; a likeCount of 3 shows "3".
        goodCount.text = if (item?.likeCount == 0) "" else item?.likeCount.toString()
        GlideHelper.with(helper.itemView.findViewById<CircleImageView>(R.id.comment_photo))
            .load(item?.headImage)
            .circleCrop()
            .placeholder(R.mipmap.avatar)
            .error(R.mipmap.avatar)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.comment_photo))

        val goodImg = helper.itemView.findViewById<ImageView>(R.id.good_img)
        goodImg.setImageResource(
            if (item?.like!!) R.mipmap.liked_small else R.mipmap.like_small
        )

        val goodLayout = helper.itemView.findViewById<LinearLayout>(R.id.linear_good_layout)
        // A new listener is set on each bind and captures this bind's item, so a recycled row acts
        // on the comment it currently shows.
        goodLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A tap only acts when ClickThrottle.isHalfSecondElapsed() returns true, which
                // limits repeated requests from rapid tapping.
                if (ClickThrottle.isHalfSecondElapsed()) {
                    // The choice is read from the bean at tap time. The success handlers flip that
                    // flag, so the next accepted tap takes the other branch.
                    val bool = item?.like!!
                    val commentId = item?.id!!
                    val goodImg = helper.itemView.findViewById<ImageView>(R.id.good_img)
                    val goodTv = helper.itemView.findViewById<TextView>(R.id.good_count)
                    if (bool) {
                        cancelLike(commentId, goodImg, goodTv, item)
                    } else {
                        addLike(commentId, goodImg, goodTv, item)
                    }
                }
            }

        })
    }


    /**
     * Rewrites the reply and like views from an item. contentCount 5 gives "5回复" on the reply
     * background; 0 gives plain "回复" on a transparent background.
     */
    fun refreshUi(
        good_count: TextView,
        reply_count: TextView,
        good_img: ImageView,
        item: NewsCommentDataBean,
    ) {
        reply_count.text = if (item.contentCount != 0) "${item.contentCount}回复" else "回复"
        if (item.contentCount == 0) {
            //透明背景
            reply_count.setBackgroundColor(Color.argb(0, 0, 0, 0))
        } else {
            reply_count.setBackgroundResource(R.drawable.reply_comment_text_bg)
        }
        good_count.text = if (item.likeCount == 0) "" else item.likeCount.toString()
        // Same icon rule as convert: the filled icon when like is true, the outline icon
        // otherwise.
        good_img.setImageResource(if (item.like!!) R.mipmap.liked_small else R.mipmap.like_small)
    }


    /**
     * Without a network this only shows a "network is poor" toast. When the user is not logged in
     * it opens LoginActivity and sends nothing.
     */
    private fun addLike(
        resourceId: String,
        goodImg: ImageView,
        goodTv: TextView,
        item: NewsCommentDataBean?,
    ) {
        if (NetworkUtils.isNetworkAvailable(context.requireContext())) {
            if (SportsApplication.isLogin()) {
                var logUserId: String? = ""
                logUserId = if (SportsApplication.isLogin()) {
                    // The user id comes from the "user" JSON string saved in preferences, parsed
                    // into UserBean.
                    val userJson = SPUtils[context.requireContext(), "user", ""].toString()
                    val userBean = Gson().fromJson(userJson, UserBean::class.java)
                    userBean.id

                } else {
                    ""
                }
                // cancelLike builds the same request body; only the endpoint differs.
                val jsonParams = Gson().toJson(RequestLike(2, resourceId, logUserId))
                HttpClient.post(
                    "https://api.sportservice.example/sport-api/v2.3.0/pp/addLike",
                    jsonParams,
                    object : ResultCallback<BaseData>() {
                        override fun onSuccess(response: BaseData) {
                            logE(response.data)
                            // There are two checks. The wrapper code must be 200, and data must
                            // decode to a ResponseDataBean whose ok is true; otherwise the row and
                            // the bean stay unchanged.
                            if (response.code == 200) {
                                val result = response.data as String
                                val resultBean = Gson().fromJson(result, ResponseDataBean::class.java)
                                if (resultBean.ok) {
                                    // If the bean is already marked as liked, the handler returns
                                    // before counting, so a second positive reply cannot raise the
                                    // count twice.
                                    if (item?.like!!) return
                                    goodImg.setImageResource(R.mipmap.liked_small)
                                    item?.like = true
                                    // For example, likeCount 4 becomes 5 and shows "5". A result
                                    // that is not positive stores 0 and shows empty text.
                                    val commentCount = item?.likeCount!!.plus(1)
                                    if (commentCount > 0) {
                                        goodTv.text = commentCount.toString()
                                        item?.likeCount = commentCount
                                    } else {
                                        goodTv.text = ""
                                        item?.likeCount = 0
                                    }
                                }
                            }
                        }

                        // A failed request only shows a "like failed" toast. The icon, the text
                        // and the bean keep their earlier state.
                        override fun onError(request: Request, exception: Exception) {
                            ToastUtils.showShort("点赞失败")
                        }
                    })
            } else {
                context.requireContext().startActivity(Intent().apply {
                    setClass(context.requireContext(), LoginActivity::class.java)
                })
            }
        } else {
            ToastUtils.showShort("网络不给力")
        }
    }

    /**
     * Mirrors addLike with the same network and login gates, but on a positive reply it clears the
     * like and lowers the count.
     */
    private fun cancelLike(
        resourceId: String,
        goodImg: ImageView,
        goodTv: TextView,
        item: NewsCommentDataBean?,
    ) {
        if (NetworkUtils.isNetworkAvailable(context.requireContext())) {
            if (SportsApplication.isLogin()) {
                var logUserId: String? = ""
                logUserId = if (SportsApplication.isLogin()) {
                    val userJson = SPUtils[context.requireContext(), "user", ""].toString()
                    val userBean = Gson().fromJson(userJson, UserBean::class.java)
                    userBean.id

                } else {
                    ""
                }
                val jsonParams = Gson().toJson(RequestLike(2, resourceId, logUserId))
                HttpClient.post(
                    "https://api.sportservice.example/sport-api/v2.3.0/pp/cancelLike",
                    jsonParams,
                    object : ResultCallback<BaseData>() {
                        override fun onSuccess(response: BaseData) {
                            logE(response.data)
                            if (response.code == 200) {
                                val result = response.data as String
                                val resultBean = Gson().fromJson(result, ResponseDataBean::class.java)
                                if (resultBean.ok) {
                                    // Unlike addLike, there is no early return when the bean is
                                    // already unliked, so each positive reply lowers the stored
                                    // count.
                                    goodImg.setImageResource(R.mipmap.like_small)
                                    item?.like = false
                                    // For example, likeCount 1 becomes 0, so the text is cleared
                                    // and 0 is stored. A starting count of 0 gives -1, which is
                                    // stored as 0 with empty text.
                                    val commentCount = item?.likeCount!!.minus(1)
                                    if (commentCount > 0) {
                                        goodTv.text = commentCount.toString()
                                        item?.likeCount = commentCount
                                    } else {
                                        goodTv.text = ""
                                        item?.likeCount = 0
                                    }
                                }
                            }
                        }

                        // A failed request only shows a "cancel like failed" toast and leaves the
                        // row and the bean as they were.
                        override fun onError(request: Request, exception: Exception) {
                            ToastUtils.showShort("取消点赞失败")
                        }
                    })
            } else {
                context.requireContext().startActivity(Intent().apply {
                    setClass(context.requireContext(), LoginActivity::class.java)
                })
            }
        } else {
            ToastUtils.showShort("网络不给力")
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }
}
