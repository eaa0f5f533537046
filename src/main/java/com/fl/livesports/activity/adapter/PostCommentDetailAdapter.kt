/*
 * Binds the rows of a post's comment detail list, where each PostCommentData is shown with the
 * same layout whether it is a plain comment (type 2) or a reply (type 3). convert fills in the
 * nickname, relative time, content, like count and avatar, and sets up three tap targets. The
 * avatar opens WeMediaActivity for the commenter. The like icon calls addLike or cancelLike
 * according to the item's current like flag, or opens LoginActivity when logged out. The whole row
 * is passed to the registered AddCommontListener. addLike and cancelLike send the same JSON body
 * by POST and DELETE, and on success update both the passed views and the item's like and
 * likeCount fields, so a later rebind of the row shows the new state.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.activity.WeMediaActivity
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
 * Both row types are registered in init, and convert branches on item.type.value; for any other
 * value convert only hides user_tag and sets no text, image or listeners.
 */
class PostCommentDetailAdapter(context: Context, data: MutableList<PostCommentData>) :
    BaseMultiItemQuickAdapter<PostCommentData, BaseViewHolder>(data) {

    /**
     * Assigned once in init; used to start WeMediaActivity and to read the stored user in addLike
     * and cancelLike.
     */
    var context: Context

    /**
     * Null until setPostAddCommontListener is called; row taps do nothing while it is null because
     * onItemClick is reached through a safe call.
     */
    private var callback: AddCommontListener? = null

    init {
        this.context = context
        // Both types share one layout; they differ only in how convert builds the publish_content
        // text.
        addItemType(2, R.layout.news_comment_detail_headview)
        addItemType(3, R.layout.news_comment_detail_headview)

    }

    /**
     * Implemented by the hosting screen; convert calls onItemClick with the bound item when a row
     * is tapped.
     */
    interface AddCommontListener {
        fun onItemClick(postCommentData: PostCommentData)
        fun onItemLongClick(postCommentData: PostCommentData)
    }

    /**
     * Replaces any earlier listener; rows that are already bound use the new one, because their
     * click handlers read callback at tap time.
     */
    fun setPostAddCommontListener(call: AddCommontListener) {
        this@PostCommentDetailAdapter.callback = call
    }

    /**
     * Runs on every bind, including recycled views, so each listener is set again here and
     * captures the current item; a reused row does not keep the handlers of the item it showed
     * before.
     */
    override fun convert(helper: BaseViewHolder, item: PostCommentData?) {
        // Hidden on every bind, whatever the row type.
        helper.itemView.findViewById<TextView>(R.id.user_tag).setVisibility(View.GONE)
        when (item?.type?.value) {
            // plain comment
            2 -> {
                helper.itemView.findViewById<CircleImageView>(R.id.comment_user_photo).setOnClickListener(object : android.view.View.OnClickListener{
                    override fun onClick(view: android.view.View?) {
                        context.startActivity(
                            Intent().setClass(
                                context,
                                WeMediaActivity::class.java
                            ).apply {
                                // The commenter's userId is sent under the "postBy" extra.
                                putExtra("postBy", item.userId)
                            })
                    }
                })
                helper.itemView.findViewById<TextView>(R.id.comment_nickname).setText(item?.nickName)
                helper.itemView.findViewById<TextView>(R.id.publish_time).setText(TimeUtils.toFriendlyTimeAgo(item?.createTime))
                helper.itemView.findViewById<TextView>(R.id.publish_content).setText(item?.content)
                // A count of zero shows blank text instead of "0": likeCount 0 gives "", likeCount
                // 5 gives "5".
                helper.itemView.findViewById<TextView>(R.id.good_count)
                    .setText(if (0 != item.likeCount) item.likeCount.toString() else "")
                // The avatar resource is shown while the image loads, and also if the load fails.
                GlideHelper.with(
                    helper.itemView.findViewById<CircleImageView>(R.id.comment_user_photo)
                )
                    .load(item?.userHeadImage)
                    .centerCrop()
                    .error(R.mipmap.avatar)
                    .placeholder(R.mipmap.avatar)
                    .into(helper.itemView.findViewById<CircleImageView>(R.id.comment_user_photo))
                val goodSmallImg = helper.itemView.findViewById<ImageView>(R.id.good_img)
                // The icon follows the stored like flag, which addLike and cancelLike keep up to
                // date, so a rebind shows the latest like state.
                if (item?.like!!) {
                    goodSmallImg.setImageResource(R.mipmap.liked_small)
                } else {
                    goodSmallImg.setImageResource(R.mipmap.like_small)
                }
                helper.itemView.findViewById<ImageView>(R.id.good_img).setOnClickListener(object : android.view.View.OnClickListener{
                    override fun onClick(view: android.view.View?) {
                        if (SportsApplication.isLogin()) {
                            // The tap is acted on only when ClickThrottle.isHalfSecondElapsed()
                            // returns true; otherwise it is dropped and no request is sent.
                            if (ClickThrottle.isHalfSecondElapsed()) {
                                var itemz = item
                                // The direction comes from the item's current flag: liked leads to
                                // cancelLike, not liked leads to addLike. The icon and count views
                                // are passed in so the response callback can update them directly.
                                if (itemz?.like!!) {
                                    cancelLike(item?.id!!, helper.itemView.findViewById<ImageView>(R.id.good_img), helper.itemView.findViewById<TextView>(R.id.good_count), item)
                                } else {
                                    addLike(item?.id!!, helper.itemView.findViewById<ImageView>(R.id.good_img), helper.itemView.findViewById<TextView>(R.id.good_count), item)
                                }
                            }
                        } else {
                            // A logged-out tap only opens LoginActivity; the like is not sent
                            // after login unless the user taps again.
                            helper.convertView.context.startActivity(
                                Intent().setClass(
                                    helper.convertView.context,
                                    LoginActivity::class.java
                                )
                            )
                        }

                    }

                })
                // A tap on the whole row passes the item to the listener, throttled the same way
                // as the like icon.
                helper.itemView.setOnClickListener(object : android.view.View.OnClickListener{
                    override fun onClick(p0: android.view.View?) {
                        if (ClickThrottle.isHalfSecondElapsed()) {
                            callback?.onItemClick(item!!)
                        }

                    }
                })
            }
            // reply to another user's comment
            3 -> {
                helper.itemView.findViewById<CircleImageView>(R.id.comment_user_photo).setOnClickListener(object : android.view.View.OnClickListener{
                    override fun onClick(view: android.view.View?) {
                        context.startActivity(
                            Intent().setClass(
                                context,
                                WeMediaActivity::class.java
                            ).apply {
                                putExtra("postBy", item.userId)
                            })
                    }
                })
                helper.itemView.findViewById<TextView>(R.id.comment_nickname).setText(item?.nickName)
                helper.itemView.findViewById<TextView>(R.id.publish_time).setText(TimeUtils.toFriendlyTimeAgo(item?.createTime))
                // The text is the prefix, then repNickName, a colon and two spaces, then content.
                // For example, repNickName "Ann" and content "hi" end in "Ann:  hi".
                helper.itemView.findViewById<TextView>(R.id.publish_content).setText("回复 " + item?.repNickName + ":  " + item?.content)
                helper.itemView.findViewById<TextView>(R.id.good_count)
                    .setText(if (0 != item.likeCount) item.likeCount.toString() else "")
                GlideHelper.with(helper.itemView.findViewById<CircleImageView>(R.id.comment_user_photo))
                    .load(item?.userHeadImage)
                    .centerCrop()
                    .error(R.mipmap.avatar)
                    .placeholder(R.mipmap.avatar)
                    .into(helper.itemView.findViewById<CircleImageView>(R.id.comment_user_photo))
                val goodSmallImg = helper.itemView.findViewById<ImageView>(R.id.good_img)
                if (item?.like!!) {
                    goodSmallImg.setImageResource(R.mipmap.liked_small)
                } else {
                    goodSmallImg.setImageResource(R.mipmap.like_small)
                }
                // Same like toggle as in the plain-comment branch, using this row's views and
                // item.
                helper.itemView.findViewById<ImageView>(R.id.good_img).setOnClickListener(object : android.view.View.OnClickListener{
                    override fun onClick(view: android.view.View?) {
                        if (SportsApplication.isLogin()) {
                            if (ClickThrottle.isHalfSecondElapsed()) {
                                var itemz = item
                                if (itemz?.like!!) {
                                    cancelLike(item?.id!!, helper.itemView.findViewById<ImageView>(R.id.good_img), helper.itemView.findViewById<TextView>(R.id.good_count), item)
                                } else {
                                    addLike(item?.id!!, helper.itemView.findViewById<ImageView>(R.id.good_img), helper.itemView.findViewById<TextView>(R.id.good_count), item)
                                }
                            }
                        } else {
                            helper.convertView.context.startActivity(
                                Intent().setClass(
                                    helper.convertView.context,
                                    LoginActivity::class.java
                                )
                            )
                        }

                    }

                })
                helper.itemView.setOnClickListener(object : android.view.View.OnClickListener{
                    override fun onClick(view: android.view.View?) {
                        if (ClickThrottle.isHalfSecondElapsed()) {
                            callback?.onItemClick(item!!)
                        }
                    }
                })
            }
        }
    }

    /**
     * The JSON body is LikePostCom(2, typeId, user id) and is sent by POST. The icon, like flag
     * and count change only when the server returns code 200 and the parsed LikePostComSuccess has
     * ok set. Otherwise the code or message is shown as a toast, or a network error is logged, and
     * the row stays as it was.
     */
    private fun addLike(
        typeId: String,
        likeGood: ImageView,
        likeCount: TextView,
        item: PostCommentData?
    ) {
        var likeEntity: LikePostCom? = null
        if (SportsApplication.isLogin()) {
            // The user id comes from the JSON stored under "user" through SPUtils, parsed into
            // UserBean with Gson.
            var userStr = SPUtils.get(context, "user", "").toString()
            val gson = Gson()
            val userbean: UserBean = gson.fromJson(userStr, UserBean::class.java)
            likeEntity = LikePostCom(2, typeId, userbean.id)
        } else {
            likeEntity = LikePostCom(2, typeId, "")
        }
        val gson = Gson()
        val json = gson.toJson(likeEntity)
        // The same endpoint and body are used by cancelLike, which sends them through
        // HttpClient.delete instead of POST.
        HttpClient.postJson(
            "https://api.sports.example/sport-api/v2.3.0/co/post/like",
            json,
            object : ResultCallback<BaseData>() {

                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                }

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    if (response.code == 200) {
                        // Expects data to be a JSON string, which is parsed a second time into
                        // LikePostComSuccess; data of any other type fails this cast.
                        var data = response.data as String
                        val gson = Gson()
                        val obj = gson.fromJson(data, LikePostComSuccess::class.java)
                        if (obj.ok) {
                            likeGood.setImageResource(R.mipmap.liked_small)
                            item?.like = true
                            // Adds one to the stored count. For example, 4 becomes 5, is shown as
                            // "5" and is saved back to the item, so the next bind shows the same
                            // number.
                            var count = item?.likeCount!! + 1
                            if (count > 0) {
                                likeCount.setText(count.toString())
                                item?.likeCount = count
                            } else {
                                likeCount.setText("")
                                item?.likeCount = 0
                            }
                        } else {
                            ToastUtils.showShort(obj.msg.toString())
                        }
                    } else {
                        // Only the numeric response code is shown to the user.
                        ToastUtils.showShort(response.code.toString())
                    }
                }
            }
        )
    }

    /**
     * Mirror of addLike: it builds the same body and sends it by DELETE. On success it switches
     * the icon to the unliked image, clears the like flag and lowers the count by one.
     */
    private fun cancelLike(
        typeId: String,
        likeGood: ImageView,
        likeCount: TextView,
        item: PostCommentData?
    ) {
        var likeEntity: LikePostCom? = null
        if (SportsApplication.isLogin()) {
            var userStr = SPUtils.get(context, "user", "").toString()
            val gson = Gson()
            val userbean: UserBean = gson.fromJson(userStr, UserBean::class.java)
            likeEntity = LikePostCom(2, typeId, userbean.id)
        } else {
            likeEntity = LikePostCom(2, typeId, "")
        }
        val gson = Gson()
        val json = gson.toJson(likeEntity)
        HttpClient.delete(
            "https://api.sports.example/sport-api/v2.3.0/co/post/like",
            json,
            object : ResultCallback<BaseData>() {

                // Failures are only logged, so the icon and count keep showing the liked state.
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                }

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    if (response.code == 200) {
                        var data = response.data as String
                        val gson = Gson()
                        val obj = gson.fromJson(data, LikePostComSuccess::class.java)
                        if (obj.ok) {
                            likeGood.setImageResource(R.mipmap.like_small)
                            item?.like = false
                            // With likeCount 1 the result is 0, so the text is cleared and 0 is
                            // stored. With likeCount 0 the result is -1, which is also clamped to
                            // 0 by the else branch.
                            var count = item?.likeCount!! - 1
                            if (count > 0) {
                                likeCount.setText(count.toString())
                                item?.likeCount = count
                            } else {
                                likeCount.setText("")
                                item?.likeCount = 0
                            }
                        } else {
                            ToastUtils.showShort(obj.msg.toString())
                        }
                    } else {
                        // As in addLike, a non-200 response shows only its code and leaves the
                        // item unchanged.
                        ToastUtils.showShort(response.code.toString())
                    }
                }
            }
        )
    }

}
