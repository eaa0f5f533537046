/*
 * Binds post comments into list rows. Each row shows the author's nickname, a relative publish
 * time, the content, a reply counter, a like counter and a like icon. Tapping the like icon while
 * logged in sends a like or unlike request, and a confirmed result updates both the row's views
 * and the comment object in place. A logged-out user is sent to LoginActivity instead. Taps on the
 * reply counter and the row go to the AddCommontListener registered through setPostCommentAdapter.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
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
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.LikePostCom
import com.fl.livesports.model.LikePostComSuccess
import com.fl.livesports.model.PostCommentData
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
 * Describe: 帖子评论的适配器
 */
class PostCommentAdapter(context: Context, data: MutableList<PostCommentData>) :
    BaseMultiItemQuickAdapter<PostCommentData, BaseViewHolder>(data),
    BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Used by addLike and cancelLike to read the stored user record, while the login redirect uses
     * the row view's own context.
     */
    var context: Context = context;
    /**
     * Null until setPostCommentAdapter is called, and reply and row taps are silently dropped
     * while it is null because both calls go through ?.
     */
    private var callback: AddCommontListener? = null

    /**
     * Implemented by the host screen: onReplyClick fires from the reply counter and onCommentClick
     * from any other tap on the row.
     */
    interface AddCommontListener {
        fun onReplyClick(item: PostCommentData)
        fun onCommentClick(item: PostCommentData)
    }

    /**
     * Holds a single listener, so each call replaces the previous one.
     */
    fun setPostCommentAdapter(call: AddCommontListener) {
        callback = call
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

    }

    /**
     * Runs on every bind of a row, so the click listeners are reassigned each time and capture the
     * current item, which keeps recycled views tied to the right comment.
     */
    override fun convert(helper: BaseViewHolder, item: PostCommentData?) {
        helper?.itemView?.findViewById<TextView>(R.id.comment_nickname)?.text = item?.nickName
        helper?.itemView?.findViewById<TextView>(R.id.publish_time)?.text =
            TimeUtils.toFriendlyTimeAgo(item?.createTime)
        helper?.itemView?.findViewById<TextView>(R.id.publish_content)?.text = item?.content
        // A non-zero count is prefixed to the fixed label, e.g. contentCount 5 shows "5" followed
        // by the label, while zero shows the label alone.
        helper?.itemView?.findViewById<TextView>(R.id.reply_count)?.text =
            if (item?.contentCount != 0) {
                item?.contentCount.toString() + "回复";
            } else {
                "回复"
            }
        // With zero replies the background is fully transparent so only the text shows, and any
        // other count gets the highlighted drawable.
        if (item != null && item.contentCount == 0) {
            helper?.itemView?.findViewById<TextView>(R.id.reply_count)
                ?.setBackgroundColor(Color.argb(0, 0, 0, 0))
        } else {
            helper?.itemView?.findViewById<TextView>(R.id.reply_count)
                ?.setBackgroundResource(R.drawable.reply_comment_text_bg)
        }
        // A like count of zero is shown as an empty string rather than "0".
        helper?.itemView?.findViewById<TextView>(R.id.good_count)?.text =
            if (item != null && item.likeCount == 0) "" else item?.likeCount.toString()
        // The bundled avatar is shown while the image loads and again if loading fails.
        GlideHelper.with(helper.itemView.findViewById<CircleImageView>(R.id.comment_photo))
            .load(item?.userHeadImage)
            .centerCrop()
            .error(R.mipmap.avatar)
            .placeholder(R.mipmap.avatar)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.comment_photo))
            .apply {
                // Shows the filled icon when the comment is liked and the outline icon otherwise.
                helper?.itemView?.findViewById<ImageView>(R.id.good_img)?.setImageResource(
                    if (item?.like!!) {
                        R.mipmap.liked_small;
                    } else {
                        R.mipmap.like_small;
                    }
                )
            }
        // Logged-out taps open LoginActivity and send no request.
        helper?.itemView?.findViewById<ImageView>(R.id.good_img)?.setOnClickListener {
            if (SportsApplication.isLogin()) {
                if (ClickThrottle.isHalfSecondElapsed()) {
                    // The direction follows the item's like flag, which addLike and cancelLike
                    // change only after the server confirms the request.
                    if (item?.like!!) {
                        cancelLike(
                            item?.id!!,
                            helper?.itemView?.findViewById<ImageView>(R.id.good_img)!!,
                            helper?.itemView?.findViewById<TextView>(R.id.good_count)!!,
                            item
                        );
                    } else {
                        addLike(
                            item?.id!!,
                            helper?.itemView?.findViewById<ImageView>(R.id.good_img)!!,
                            helper?.itemView?.findViewById<TextView>(R.id.good_count)!!,
                            item
                        );
                    }
                }
            } else {
                helper?.convertView?.context?.startActivity(
                    Intent().setClass(
                        helper?.convertView?.context,
                        LoginActivity::class.java
                    )
                )
            }
        }
        // Reply and row taps go through the same click throttle as likes.
        helper?.itemView?.findViewById<TextView>(R.id.reply_count)?.setOnClickListener {
            if (ClickThrottle.isHalfSecondElapsed()) {
                callback?.onReplyClick(item!!)
            }
        }
        helper?.itemView?.setOnClickListener {
            if (ClickThrottle.isHalfSecondElapsed()) {
                callback?.onCommentClick(item!!)
            }
        }

    }

    /**
     * Redraws the reply label, reply background, like count and like icon from an item by the same
     * rules as convert, for callers that hold the views directly.
     */
    fun refreshUi(
        good_count: TextView,
        reply_count: TextView,
        good_img: ImageView,
        item: PostCommentData
    ) {
        reply_count.text =
            if (item != null && item.contentCount != 0) {
                item.contentCount.toString() + "回复";
            } else {
                "回复"
            }
        if (item != null && item.contentCount == 0) {
            reply_count
                ?.setBackgroundColor(Color.argb(0, 0, 0, 0))
        } else {
            reply_count
                ?.setBackgroundResource(R.drawable.reply_comment_text_bg)
        }
        good_count
            .text =
            if (item != null && item.likeCount == 0) "" else item.likeCount.toString()
        good_img
            .setImageResource(
                if (item.like) {
                    R.mipmap.liked_small;
                } else {
                    R.mipmap.like_small;
                }
            );
    }

    /**
     * Sends a like for one comment and, on confirmed success, updates the passed views and mutates
     * item so the next bind and the next tap see the new state.
     */
    private fun addLike(
        typeId: String,
        like_good: ImageView,
        like_count: TextView,
        item: PostCommentData?
    ) {
        // Starts with an empty userId and is rebuilt with the stored user's id when logged in.
        var mUserAddLike = LikePostCom(coTypeId = 2, id = typeId, userId = "");
        if (SportsApplication.isLogin()) {
            // The user record is kept as a JSON string under "user" and parsed into UserBean only
            // for its id.
            val user = SPUtils.get(context, "user", "").toString()
            val baseBean = Gson().fromJson(user, UserBean::class.java)
            mUserAddLike = LikePostCom(coTypeId = 2, id = typeId, userId = baseBean.id)
        }
        val jsonStr = Gson().toJson(mUserAddLike)
        // POST adds the like, while cancelLike sends DELETE with the same body shape to the same
        // path.
        HttpClient.instance.post(
            "https://api.sportsfeed.example/sport-api/v2.3.0/co/post/like",
            jsonStr,
            object : ResultCallback<BaseData>() {
                // Network failures are only logged, so the views and the item keep their previous
                // state.
                override fun onError(request: Request, e: Exception) {
                    e.logE()
                }

                override fun onSuccess(response: BaseData) {
                    response.data.logE()
                    // Success requires code 200 in the envelope and then the ok flag in the
                    // payload, and a failure at either level shows a short toast with the code or
                    // the message.
                    if (response.code == 200) {
                        // data carries a JSON string that is parsed a second time into
                        // LikePostComSuccess.
                        val resStr = response.data as String
                        val likeRecive =
                            Gson().fromJson(resStr, LikePostComSuccess::class.java)
                        if (likeRecive.ok) {
                            like_good.setImageResource(R.mipmap.liked_small)
                            item?.like = true
                            // Example: a likeCount of 3 becomes 4, and the counter shows "4".
                            val likeCount = item?.likeCount!! + 1;
                            // Keeps the stored count non-negative and shows it blank at zero,
                            // matching the display rule in convert.
                            if (likeCount > 0) {
                                like_count.text = likeCount.toString()
                                item?.likeCount = likeCount
                            } else {
                                like_count.text = ""
                                item?.likeCount = 0
                            }
                        } else {
                            ToastUtils.showShort(likeRecive.msg.toString());
                        }
                    } else {
                        ToastUtils.showShort(response.code.toString());
                    }
                }
            });
    }

    /**
     * Mirrors addLike: it removes the like, switches to the outline icon and decrements the count.
     */
    private fun cancelLike(
        typeId: String,
        like_good: ImageView,
        like_count: TextView,
        item: PostCommentData?
    ) {
        var mUserAddLike = LikePostCom(coTypeId = 2, id = typeId, userId = "");
        if (SportsApplication.isLogin()) {
            val user = SPUtils.get(context, "user", "").toString()
            val baseBean = Gson().fromJson(user, UserBean::class.java)
            mUserAddLike = LikePostCom(coTypeId = 2, id = typeId, userId = baseBean.id)
        }
        val jsonStr = Gson().toJson(mUserAddLike)
        HttpClient.instance.delete(
            "https://api.sportsfeed.example/sport-api/v2.3.0/co/post/like",
            jsonStr,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, e: Exception) {
                    e.logE()
                }

                override fun onSuccess(response: BaseData) {
                    response.data.logE()
                    if (response.code == 200) {
                        val resStr = response.data as String
                        val likeRecive =
                            Gson().fromJson(resStr, LikePostComSuccess::class.java)
                        if (likeRecive.ok) {
                            like_good.setImageResource(R.mipmap.like_small)
                            item?.like = false
                            // Example: a likeCount of 1 becomes 0, so the counter is cleared and 0
                            // is stored, and a starting count of 0 would give -1, which is also
                            // stored as 0.
                            val likeCount = item?.likeCount!! - 1;
                            if (likeCount > 0) {
                                like_count.text = likeCount.toString()
                                item?.likeCount = likeCount
                            } else {
                                like_count.text = ""
                                item?.likeCount = 0
                            }
                        } else {
                            ToastUtils.showShort(likeRecive.msg.toString());
                        }
                    } else {
                        ToastUtils.showShort(response.code.toString());
                    }
                }
            });
    }

    /**
     * BaseMultiItemQuickAdapter picks a layout by each item's itemType, so only items reporting
     * type 1 are inflated with this comment layout.
     */
    init {
        addItemType(1, R.layout.news_comment_item);
    }

}
