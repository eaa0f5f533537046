/*
 * Shows news comments as list rows and lets the user like, unlike or open the replies of each
 * comment. convert fills a row from its NewsCommentDataBean and wires three click targets. The
 * like icon calls addLike or cancelLike, chosen by the item's current like flag. Those calls post
 * JSON and, on an ok reply, flip the icon, change the count and write the new state back into the
 * item, so a later rebind shows the same thing. Tapping the reply label or the row opens the host
 * activity's comment view and registers a callback that copies counts from there into the item and
 * redraws the row through refreshUi.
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
import com.fl.livesports.activity.WebNewsDetailSchemeActivity
import com.fl.livesports.activity.listener.IntBoolIntListener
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
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.TimeUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

/**
 * The host activity is kept as the concrete WebNewsDetailSchemeActivity because the row clicks
 * call its showFragment and getCommentBottomSheetDialog; it is also passed to SPUtils to read the
 * stored user.
 */
class NewsCommentSchemeAdapter(
    var context: WebNewsDetailSchemeActivity,
    data: MutableList<NewsCommentDataBean>
) : BaseMultiItemQuickAdapter<NewsCommentDataBean, BaseViewHolder>(data),
    BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Only view type 0 is registered, so each item is expected to report item type 0 to get the
     * comment layout.
     */
    init {
        addItemType(0, R.layout.news_comment_item)
    }

    /**
     * Runs on every bind, including rebinds of a recycled view, so every label and listener is set
     * again from the item's current fields.
     */
    override fun convert(helper: BaseViewHolder, item: NewsCommentDataBean?) {
        helper.itemView.findViewById<TextView>(R.id.comment_nickname).text = item?.nickName
        helper.itemView.findViewById<TextView>(R.id.publish_time).text = TimeUtils.toFriendlyTimeAgo(item?.createTime)
        helper.itemView.findViewById<TextView>(R.id.publish_content).text = item?.content
        // The reply label shows just "回复" when there are no replies; for contentCount 3 it reads
        // "3回复".
        helper.itemView.findViewById<TextView>(R.id.reply_count).text =
            if (item?.contentCount == 0) "回复" else "${item?.contentCount}回复"
        // With zero replies the background is made fully transparent; otherwise the rounded reply
        // background is applied. refreshUi repeats this rule.
        if (item?.contentCount == 0) {
            helper.itemView.findViewById<TextView>(R.id.reply_count).setBackgroundColor(Color.argb(0, 0, 0, 0));
        } else {
            helper.itemView.findViewById<TextView>(R.id.reply_count).setBackgroundResource(R.drawable.reply_comment_text_bg)
        }
        // A zero like count shows an empty label instead of "0".
        helper.itemView.findViewById<TextView>(R.id.good_count).text =
            if (item?.likeCount == 0) "" else "${item?.likeCount}"

        // The same CircleImageView is both the Glide target and the lifecycle anchor; the avatar
        // mipmap shows while loading and when the load fails.
        GlideHelper.with(helper.itemView.findViewById<CircleImageView>(R.id.comment_photo))
            .load(item?.headImage)
            .circleCrop()
            .placeholder(R.mipmap.avatar)
            .error(R.mipmap.avatar)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.comment_photo))

        // like must be set here: `!!` fails on a null flag, so the icon always matches the stored
        // state.
        helper.itemView.findViewById<ImageView>(R.id.good_img)
            .setImageResource(if (item?.like!!) R.mipmap.liked_small  else R.mipmap.like_small)
        //点赞
        helper.itemView.findViewById<ImageView>(R.id.good_img).setOnClickListener(View.OnClickListener {
            // Clicks that the throttle rejects are dropped without any request.
            if (!ClickThrottle.isHalfSecondElapsed()) {

                return@OnClickListener
            }
            // The like flag is read at click time rather than at bind time, so a change written
            // back by addLike, cancelLike or the comment callback picks the right request on the
            // next tap.
            var isLike = item?.like ?: throw NullPointerException()
            val id = item?.id ?: throw NullPointerException()

            // A liked comment sends the cancel request and an unliked one sends the add request.
            // The row's icon and count views go with it so the network callback can update them
            // directly.
            if (isLike) cancelLike(id, helper.itemView.findViewById<ImageView>(R.id.good_img),helper.itemView.findViewById<TextView>(R.id.good_count), item)
            else addLike(id, helper.itemView.findViewById<ImageView>(R.id.good_img),helper.itemView.findViewById<TextView>(R.id.good_count), item)
        })

        // The reply label and the row itself open the same comment view and register the same
        // write-back callback.
        helper.itemView.findViewById<TextView>(R.id.reply_count).setOnClickListener(View.OnClickListener {
            if (ClickThrottle.isHalfSecondElapsed()) {
                context.showFragment(item ?: throw NullPointerException())
                // counts changed in the comment sheet are written back to this row
                context.getCommentBottomSheetDialog()
                    .setCommentRefresh(object : IntBoolIntListener {
                        override fun onStateChanged(good: Int, like: Boolean, reply: Int) {
                            logE("$good  ****   $like")
                            item?.like=like
                            item?.likeCount=good
                            item?.contentCount=reply
                            refreshUi(helper.itemView.findViewById<TextView>(R.id.good_count),
                                helper.itemView.findViewById<TextView>(R.id.reply_count),
                                helper.itemView.findViewById<ImageView>(R.id.good_img),
                                item)
                        }

                    })
            }
        })

        // Same flow as the reply label: the host shows the comment, and its callback writes the
        // three values into this item and redraws the row.
        helper.itemView.setOnClickListener {
            if (ClickThrottle.isHalfSecondElapsed()) {
                context.showFragment(item ?: throw NullPointerException())
                context.getCommentBottomSheetDialog()
                    .setCommentRefresh(object : IntBoolIntListener {
                        override fun onStateChanged(good: Int, like: Boolean, reply: Int) {
                            logE("$good  ****   $like")
                            item?.like=like
                            item?.likeCount=good
                            item?.contentCount=reply
                            refreshUi(helper.itemView.findViewById<TextView>(R.id.good_count),
                                helper.itemView.findViewById<TextView>(R.id.reply_count),
                                helper.itemView.findViewById<ImageView>(R.id.good_img),
                                item)

                        }
                    })


            }
        }
    }


    /**
     * Builds a like request for the comment id and posts it. The UI and item change only after the
     * server confirms, so a failed call leaves the row as it was.
     */
    private fun addLike(
        typeId: String,
        like_good: ImageView,
        like_count: TextView,
        item: NewsCommentDataBean?
    ) {
        // A logged-in user's id is taken from the JSON user record in SPUtils under "user";
        // otherwise the request carries an empty user id.
        val requestData =
            if (SportsApplication.isLogin()) {
                var s = SPUtils[context, "user", ""].toString()
                val userBean = Gson().fromJson(
                    s,
                    UserBean::class.java
                )
                RequestLike(2, typeId, userBean.id)
            } else {
                RequestLike(
                    2,
                    typeId,
                    ""
                )
            }
        val str = Gson().toJson(requestData)
        HttpClient.postJson(
            "https://api.sportsdata.example/sport-api/v2.3.0/news/addNewsLike",
            str,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                }

                // The reply is checked at two levels: the transport code must be 200, and the data
                // string, parsed again as ResponseDataBean, must have ok set.
                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    if (response.code == 200) {
                        val json = response.data as String
                        val dataBean =
                            Gson().fromJson(json, ResponseDataBean::class.java)
                        if (dataBean.ok) {
                            like_good.setImageResource(R.mipmap.liked_small)
                            item?.like=true
                            // The new count is the item's count plus one, e.g. 4 becomes 5 and the
                            // label reads "5". Values that are not positive are stored as 0 with
                            // an empty label.
                            val likeCount = item?.likeCount !!  + 1
                            if (likeCount > 0) {
                                like_count.text = "$likeCount"
                                item?.likeCount = likeCount
                            } else {
                                like_count.text = ""
                                item?.likeCount = 0
                            }
                        } else {
                            // A rejected like shows the server's message; a non-200 code shows the
                            // bare code instead.
                            ToastUtils.showShort(dataBean.msg.toString())
                        }
                    } else {
                        ToastUtils.showShort(response.code.toString())
                    }
                }
            })
    }


    /**
     * Mirrors addLike but calls the cancel endpoint, and on success sets the unliked icon and
     * lowers the count.
     */
    private fun cancelLike(
        typeId: String,
        like_good: ImageView,
        like_count: TextView,
        item: NewsCommentDataBean?
    ) {
        val requestData =
            if (SportsApplication.isLogin()) {
                var s = SPUtils[context, "user", ""].toString()
                val userBean = Gson().fromJson(
                    s,
                    UserBean::class.java
                )
                RequestLike(2, typeId, userBean.id)
            } else {
                RequestLike(
                    2,
                    typeId,
                    ""
                )
            }
        val str = Gson().toJson(requestData)
        HttpClient.postJson(
            "https://api.sportsdata.example/sport-api/v2.3.0/news/cancelLike",
            str,
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                }

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    if (response.code == 200) {
                        val json = response.data as String
                        val dataBean =
                            Gson().fromJson(json, ResponseDataBean::class.java)
                        if (dataBean.ok) {
                            like_good.setImageResource(R.mipmap.like_small)
                            item?.like=false
                            // Subtracting one can reach zero or below. For a count of 1 the result
                            // 0 clears the label; for 0 the result -1 is also stored as 0, so the
                            // count never goes negative.
                            val likeCount = item?.likeCount!! - 1
                            if (likeCount > 0) {
                                like_count.text = "${likeCount}"
                                item?.likeCount = likeCount
                            } else {
                                like_count.text = ""
                                item?.likeCount = 0
                            }
                        } else {
                            ToastUtils.showShort(dataBean.msg.toString())

                        }
                    } else {
                        ToastUtils.showShort(response.code.toString())
                    }
                }
            })
    }

    /**
     * Called from the comment callback after the item has been updated. It applies the same
     * display rules as convert without rebinding the row, and unlike convert it takes a non-null
     * item.
     */
    fun refreshUi(
        good_count: TextView,
        reply_count: TextView,
        good_img: ImageView,
        item: NewsCommentDataBean
    ) {
        reply_count.text =
            if (item.contentCount == 0) "回复" else "${item.contentCount}回复"
        if (item.contentCount == 0) {
            reply_count.setBackgroundColor(Color.argb(0, 0, 0, 0));
        } else {
            reply_count.setBackgroundResource(R.drawable.reply_comment_text_bg)
        }

        good_count.text =
            if (item.likeCount == 0) "" else "${item.likeCount}"

        // As in convert, a null like flag fails here, so the callback must always have set like
        // first.
        good_img.setImageResource(if (item.like!!) R.mipmap.liked_small  else R.mipmap.like_small)

    }

    /**
     * Both interface callbacks are left empty; the row's clicks are handled by the listeners set
     * in convert.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

    }
}
