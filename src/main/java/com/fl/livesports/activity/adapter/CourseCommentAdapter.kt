/*
 * Binds course video comments to list rows and lets the user toggle a like on each one over HTTP.
 * convert fills a row from its NewsCommentDataBean and puts a throttled click listener on the like
 * area, which calls cancelLike or addLike depending on item.like. Both check the network and the
 * login state, build a RequestLike from the stored user JSON and post it with a callback. On a
 * successful response the callback changes the same item object and the row's icon and count views
 * directly, so the data and the display move together without the adapter being notified.
 */
package com.fl.livesports.activity.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.SportsApplication
import com.fl.livesports.fragment.CourseVideoCommentFragment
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
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.TimeUtils
import com.fl.livesports.utils.logE
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import okhttp3.Request

/**
 * 课程视频评论列表适配器，支持点赞与取消点赞
 */
class CourseCommentAdapter(context: CourseVideoCommentFragment, data: MutableList<NewsCommentDataBean>): BaseMultiItemQuickAdapter<NewsCommentDataBean, BaseViewHolder>(data), BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Holds the comment fragment; every requireContext() call below needs that fragment to be
     * attached.
     */
    var context=context
    init {
        // Only item type 0 is registered, so rows get course_comment_item when their item reports
        // type 0.
        addItemType(0, R.layout.course_comment_item)
    }

    override fun convert(helper: BaseViewHolder, item: NewsCommentDataBean?) {
        helper.itemView.findViewById<TextView>(R.id.comment_nickname).text=item?.nickName
        helper.itemView.findViewById<TextView>(R.id.publish_time).text= TimeUtils.toFriendlyTimeAgo(item?.createTime)
        helper.itemView.findViewById<TextView>(R.id.publish_content).text=item?.content
        // This list hides the reply count and the separator point; refreshUi is where reply text
        // is formatted.
        helper.itemView.findViewById<TextView>(R.id.reply_count).visibility= View.GONE
        helper.itemView.findViewById<TextView>(R.id.point).visibility= View.GONE
        // A zero count shows an empty label rather than "0"; likeCount 3 shows "3".
        helper.itemView.findViewById<TextView>(R.id.good_count).text=if (item?.likeCount==0) "" else item?.likeCount.toString()
        GlideHelper.with(
            helper.itemView.findViewById<CircleImageView>(
                R.id.comment_photo
            )
        ).load(item?.headImage).centerCrop().error(R.mipmap.avatar).placeholder(R.mipmap.avatar)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.comment_photo))
        helper.itemView.findViewById<ImageView>(R.id.good_img).setImageResource(if (item?.like!!) R.mipmap.liked_small else R.mipmap.like_small)
        // The listener is set again on every bind, so it always captures this row's current item
        // and views.
        helper.itemView.findViewById<LinearLayout>(R.id.linear_good_layout).setOnClickListener {
            // Taps count only when ClickThrottle.isHalfSecondElapsed() returns true; any other tap
            // is ignored.
            if (ClickThrottle.isHalfSecondElapsed()){
                // 已点赞则取消点赞，否则点赞
                if (item?.like!!){
                    // The row's icon and count views go with the item, so the callback can redraw
                    // this row without a rebind.
                    cancelLike(
                        item?.id!!,
                        helper.itemView.findViewById<ImageView>(R.id.good_img),
                        helper.itemView.findViewById<TextView>(R.id.good_count),
                        item
                    )
                }else{
                    addLike(
                        item?.id!!,
                        helper.itemView.findViewById<ImageView>(R.id.good_img),
                        helper.itemView.findViewById<TextView>(R.id.good_count),
                        item
                    )
                }
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

    }

    // 刷新点赞数、回复数与点赞图标
    fun refreshUi(good_count: TextView, reply_count: TextView, good_img: ImageView, item:NewsCommentDataBean){
        // contentCount 0 shows just "回复" on a transparent background; contentCount 5 shows "5回复"
        // on reply_comment_text_bg.
        reply_count.text=if (item.contentCount==0) "回复" else item.contentCount.toString()+"回复"
        if (item.contentCount==0){
            reply_count.setBackgroundColor(Color.argb(0,0,0,0))
        }else{
            reply_count.setBackgroundResource(R.drawable.reply_comment_text_bg)
        }
        good_count.text=if (item.likeCount==0) "" else item.likeCount.toString()
        good_img.setImageResource(if (item.like) R.mipmap.liked_small else R.mipmap.like_small)
    }

    /**
     * Checks run in order (network, then login) and each returns early, so no request is sent
     * while offline or logged out.
     */
    private fun cancelLike(
        typeId: String,
        like_good: ImageView,
        like_count: TextView,
        item: NewsCommentDataBean?
    ) {
        if (!NetworkUtils.isNetworkAvailable(context.requireContext())) {
            ToastUtils.showShort("网络不给力")
            return
        }
        if (!SportsApplication.isLogin()){
            // A logged-out user is sent to LoginActivity and the like state stays unchanged.
            context.requireContext()
                .startActivity(Intent().setClass(context.requireContext(), LoginActivity::class.java))
            return
        }
        var url = "https://api.sports.example/sport-api/v2.3.0//cl/cancelLike"
        val addLike: RequestLike
        if (SportsApplication.isLogin()){
            // The user is read as JSON from SPUtils under key "user" and parsed with Gson to get
            // the id sent in the request.
            val userStr = SPUtils.get(
                context.requireContext(),
                "user",
                ""
            ).toString()
            val userBean = Gson().fromJson(userStr, UserBean::class.java)
            // The request carries the same first argument 2 as in addLike, the comment id as
            // typeId and the user id.
            addLike = RequestLike(2, typeId, userBean.id)
        }else{
            addLike = RequestLike(2, typeId, "")
        }
        val addLikeJson = Gson().toJson(addLike)
        val callback: ResultCallback<BaseData> = CancelLikeCallback(
            like_good,
            item,
            like_count
        )
        // The result comes back through CancelLikeCallback, which alone changes the icon, the
        // count and the item.
        HttpClient.post(url, addLikeJson, callback)
    }

    /**
     * Mirrors cancelLike step for step except for the endpoint and the callback that handles the
     * result.
     */
    private fun addLike(
        typeId: String,
        like_good: ImageView,
        like_count: TextView,
        item: NewsCommentDataBean?
    ) {
        if (!NetworkUtils.isNetworkAvailable(context.requireContext())) {
            ToastUtils.showShort("网络不给力")
            return
        }
        if (!SportsApplication.isLogin()){
            context.requireContext()
                .startActivity(Intent().setClass(context.requireContext(), LoginActivity::class.java))
            return
        }
        val url = "https://api.sports.example/sport-api/v2.3.0//cl/addLike"
        val addLike:RequestLike
        if (SportsApplication.isLogin()){
            val userStr = SPUtils.get(
                context.requireContext(),
                "user",
                ""
            ).toString()
            val userBean = Gson().fromJson(userStr, UserBean::class.java)
            addLike = RequestLike(2, typeId, userBean.id)
        }else{
            addLike = RequestLike(2, typeId, "")
        }
        val addLikeJson = Gson().toJson(addLike)

        // AddLikeCallback takes the item first, while CancelLikeCallback takes the ImageView
        // first.
        val callback: ResultCallback<BaseData> =
            AddLikeCallback(item, like_good, like_count)
        HttpClient.post(url, addLikeJson, callback)
    }

    /**
     * Turns a successful add-like response into a filled icon, a like count one higher and
     * item.like set to true.
     */
    class AddLikeCallback(
        private val item: NewsCommentDataBean?,
        private val imageView: ImageView,
        private val good_count: TextView
    ) :
        ResultCallback<BaseData>() {
        /**
         * On a failed request only a toast is shown; the item and views keep their previous state.
         */
        override fun onError(request: Request, exception: Exception) {
            ToastUtils.showShort("点赞失败")
        }

        @SuppressLint("SetTextI18n")
        override fun onSuccess(response: BaseData) {
            logE(response.data)
            // State changes only when code is 200 and the parsed ResponseDataBean reports ok; any
            // other response changes nothing and shows no message.
            if (response.code==200){
                // The payload arrives as a JSON string inside BaseData.data and is parsed a second
                // time.
                var data = response.data as String
                val responseDataBean = Gson().fromJson(
                    data,
                    ResponseDataBean::class.java
                )
                // 成功
                if (responseDataBean.ok) {
                    // An item that is already liked is left as it is, so a repeated success does
                    // not count twice.
                    if (item!!.like==true){
                        return
                    }
                    imageView.setImageResource(R.mipmap.liked_small)
                    item.apply {
                        item.like=true
                    }
                    // likeCount 4 becomes 5 and shows "5"; a result that is not positive shows
                    // empty text and stores 0.
                    val like = item.likeCount + 1
                    if (like>0){
                        good_count.setText(like.toString())
                        item.apply {
                            item.likeCount=like
                        }
                    }else{
                        good_count.setText("")
                        item.apply {
                            item.likeCount=0
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns a successful cancel-like response into an empty icon, a like count one lower and
     * item.like set to false.
     */
    internal class CancelLikeCallback(
        private var imageView: ImageView,
        private var item: NewsCommentDataBean?,
        private var good_count: TextView
    ) :
        ResultCallback<BaseData>() {
        override fun onError(request: Request, exception: Exception) {
            ToastUtils.showShort("取消点赞失败")
        }

        @SuppressLint("SetTextI18n")
        override fun onSuccess(response: BaseData) {
            logE(response.data)
            // Like AddLikeCallback, only code 200 with an ok ResponseDataBean changes the item or
            // the views.
            if (response.code==200){
                var data = response.data as String
                val responseDataBean = Gson().fromJson(
                    data,
                    ResponseDataBean::class.java
                )
                // 成功
                if (responseDataBean.ok) {
                    imageView.setImageResource(R.mipmap.like_small)
                    item!!.like=false
                    // likeCount 3 becomes 2 and shows "2"; likeCount 1 becomes 0 and shows empty
                    // text; from 0 the result is clamped, so 0 is stored, never -1.
                    val cancel_like = item!!.likeCount - 1
                    if (cancel_like>0){
                        good_count.setText(cancel_like.toString())
                        item!!.likeCount=cancel_like
                    }else{
                        good_count.setText("")
                        item!!.likeCount=0
                    }
                }
            }
        }
    }
}
