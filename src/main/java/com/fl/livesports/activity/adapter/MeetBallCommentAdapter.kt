/*
 * Binds a list of comment rows (nickname, relative time, content, reply-count label and avatar)
 * for MeetBallDetailActivity, which it holds as context. Tapping a row or its reply label asks the
 * activity to show that comment and installs a listener on the activity's comment bottom sheet.
 * That listener writes like state, like count and reply count back into the same
 * NewsCommentDataBean and repaints the reply label through refreshUi. The private addLike and
 * cancelLike methods post a like request and, on success, update an icon, a count view and the
 * item.
 */
package com.fl.livesports.activity.adapter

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
import com.fl.livesports.activity.MeetBallDetailActivity
import com.fl.livesports.activity.listener.IntBoolIntListener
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
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

/**
 * Items are edited in place by the sheet listener and the like callbacks, so a later rebind of a
 * row shows the updated values.
 */
class MeetBallCommentAdapter(
    /**
     * 上下文
     */
    var context: MeetBallDetailActivity,
    data: MutableList<NewsCommentDataBean>
) :
    BaseMultiItemQuickAdapter<NewsCommentDataBean, BaseViewHolder>(data), BaseQuickAdapter.OnItemChildClickListener,
    BaseQuickAdapter.OnItemClickListener {

    init {
        // Only item type 0 is registered, and it maps to ball_detail_comment_item.
        addItemType(0, R.layout.ball_detail_comment_item)
    }

    override fun convert(helper: BaseViewHolder, item: NewsCommentDataBean?) {
        helper.itemView.findViewById<TextView>(R.id.comment_nickname).text = item?.nickName
        helper.itemView.findViewById<TextView>(R.id.publish_time).text = TimeUtils.toFriendlyTimeAgo(item?.createTime)
        helper.itemView.findViewById<TextView>(R.id.publish_content).text = item?.content
        // A count of 3 gives "3回复". A count of 0 gives just "回复".
        helper.itemView.findViewById<TextView>(R.id.reply_count).text =
            if (item?.contentCount != 0) (item?.contentCount.toString() + "回复") else "回复"
        // Both branches set a background because row views are reused. Without the transparent
        // reset, a zero-reply row could keep the drawable from an earlier row.
        if (item?.contentCount == 0) {
            helper.itemView.findViewById<TextView>(R.id.reply_count)
                .setBackgroundColor(Color.argb(0, 0, 0, 0))
        } else {
            helper.itemView.findViewById<TextView>(R.id.reply_count)
                .setBackgroundResource(R.drawable.reply_comment_text_bg)
        }

        // R.mipmap.avatar is shown while the head image loads and when it fails.
        helper.itemView.findViewById<CircleImageView>(R.id.comment_photo)
            .let { GlideHelper.with(it).load(item?.headImage).circleCrop().placeholder(R.mipmap.avatar).error(R.mipmap.avatar).into(it) }

        helper.itemView.findViewById<TextView>(R.id.reply_count)
            .setOnClickListener {
                // Acts only when ClickThrottle.isHalfSecondElapsed() returns true, so quick
                // repeated taps don't reopen the sheet.
                if (ClickThrottle.isHalfSecondElapsed()) {
                    context.showFragment(item!!)
                    // Setting a new listener on each tap points the sheet's callbacks at the
                    // comment opened last. The callback repaints the reply label found through the
                    // helper captured when this row was bound.
                    context.getCommentBottomSheetDialog().setOnStateChangedListener(object : IntBoolIntListener {
                        override fun onStateChanged(likeCount: Int, like: Boolean, contentCount: Int) {
                            logE("$likeCount  ****   $like")
                            // These writes keep the item consistent with the sheet, so convert
                            // shows the new counts on the next bind.
                            item?.like = like
                            item?.likeCount = likeCount
                            item?.contentCount = contentCount
                            helper.itemView.findViewById<TextView>(R.id.reply_count)
                                .also { refreshUi(it, item) }
                        }
                    })
                }
            }

        // Whole-row tap uses the same throttle, sheet call and write-back listener as the reply
        // label.
        helper.itemView.setOnClickListener {
            if (ClickThrottle.isHalfSecondElapsed()) {
                context.showFragment(item!!)
                context.getCommentBottomSheetDialog().setOnStateChangedListener(object : IntBoolIntListener {
                    override fun onStateChanged(likeCount: Int, like: Boolean, contentCount: Int) {
                        logE("$likeCount  ****   $like")
                        item?.like = like
                        item?.likeCount = likeCount
                        item?.contentCount = contentCount
                        helper.itemView.findViewById<TextView>(R.id.reply_count)
                            .also { refreshUi(it, item) }
                    }
                })
            }
        }
    }

    /**
     * Empty: clicks are handled by the listeners attached in convert instead.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }


    /**
     * Applies the same text and background rules as convert for a non-null item. For example,
     * contentCount 5 gives "5回复" on the drawable background, and 0 gives "回复" on a transparent
     * one.
     */
    fun refreshUi(reply_count: TextView, item: NewsCommentDataBean) {
        reply_count.text = if (item.contentCount == 0) "回复" else item.contentCount.toString() + "回复"
        if (item.contentCount == 0) {
            reply_count.setBackgroundColor(Color.argb(0, 0, 0, 0))
        } else {
            reply_count.setBackgroundResource(R.drawable.reply_comment_text_bg)
        }
    }


    /**
     * Sends a like request with type 2 and typeId. When logged in, the user id is read from the
     * JSON stored under "user"; otherwise an empty string is sent.
     */
    private fun addLike(typeId: String, like_good: ImageView, like_count: TextView, item: NewsCommentDataBean?) {
        var output: RequestLike
        if (SportsApplication.isLogin()) {
            val user = SPUtils[context, "user", ""].toString()
            // Parses the stored "user" string as a UserBean. Only its id is used.
            val bean: UserBean = Gson().fromJson(user, UserBean::class.java)
            output = RequestLike(2, typeId, bean.id)
        } else {
            output = RequestLike(2, typeId, "")
        }
        val json = Gson().toJson(output)
        // Success requires both response code 200 and ok == true in the ResponseDataBean parsed
        // from response.data. A server message or the code is toasted otherwise, and network
        // errors are only logged.
        HttpClient.post("https://api.sports.example/sport-api/v2.3.0/news/addNewsLike", json,
            // 点赞接口回调
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                }

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    if (response.code == 200) {
                        val json = response.data as String
                        val bean = Gson().fromJson(json, ResponseDataBean::class.java)
                        if (bean.ok == true) {
                            like_good.setImageResource(R.mipmap.liked_small)
                            item?.like = true
                            val i = item?.likeCount?.plus(1)
                            // The stored count goes up by one. For example, 4 becomes 5 and "5" is
                            // shown; a result of 0 or less is stored as 0 and the text is cleared.
                            if (i!! > 0) {
                                like_count.text = i.toString()
                                item?.likeCount = i
                            } else {
                                like_count.text = ""
                                item?.likeCount = 0
                            }
                        } else {
                            // The request reached the server but ok was not true, so the server's
                            // msg is shown.
                            ToastUtils.showShort(bean.msg.toString())
                        }
                    } else
                        ToastUtils.showShort(response.code.toString())
                }
            })
    }


    /**
     * Mirrors addLike against the cancel endpoint. On success it restores the unliked icon, sets
     * like to false and decrements the count.
     */
    private fun cancelLike(typeId: String, like_good: ImageView, like_count: TextView, item: NewsCommentDataBean?) {
        var output: RequestLike
        if (SportsApplication.isLogin()) {
            val user = SPUtils[context, "user", ""].toString()
            val bean: UserBean = Gson().fromJson(user, UserBean::class.java)
            output = RequestLike(2, typeId, bean.id)
        } else {
            output = RequestLike(2, typeId, "")
        }

        val json = Gson().toJson(output)
        // As in addLike, the UI and item change only when the code is 200 and ok is true.
        HttpClient.post("https://api.sports.example/sport-api/v2.3.0/news/cancelLike", json,
            // 取消点赞接口回调
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                }

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    if (response.code == 200) {
                        val json = response.data as String
                        val bean = Gson().fromJson(json, ResponseDataBean::class.java)
                        if (bean.ok == true) {
                            like_good.setImageResource(R.mipmap.like_small)
                            item?.like = false
                            val i = item?.likeCount?.minus(1)
                            // Clamps at zero. For example, 1 becomes 0, so the count text is
                            // cleared; 0 would become -1, which is stored as 0.
                            if (i!! > 0) {
                                like_count.text = i.toString()
                                item?.likeCount = i
                            } else {
                                like_count.text = ""
                                item?.likeCount = 0
                            }
                        } else {
                            ToastUtils.showShort(bean.msg.toString())
                        }

                    } else
                        ToastUtils.showShort(response.code.toString())
                }
            })
    }


}
