/*
 * Binds comment rows on the video detail screen and lets signed-in users like or unlike each
 * comment. convert fills a row from a NewsCommentDataBean, and its like icon calls addLike or
 * cancelLike, which post to the server and, on success, update both the bean and that row's views.
 * Tapping the row or its reply counter stores the item in the activity's selectNewsDetail and
 * registers a refresh callback on the activity's commentBottomSheetDialog. That callback writes
 * like state and counts back into the same bean and redraws through refreshUi. The bean is the
 * shared state, so a later rebind shows whatever the network or dialog callbacks last stored.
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
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.activity.VideoDetailActivity
import com.fl.livesports.activity.listener.IntBoolIntListener
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.NewsCommentDataBean
import com.fl.livesports.model.RequestLike
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.GlideHelper
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.TimeUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import kotlinx.android.synthetic.main.news_comment_item.view.*
import okhttp3.Request

/**
 * Takes the concrete VideoDetailActivity rather than a plain Context, because the click handlers
 * write its selectNewsDetail field and reach its commentBottomSheetDialog.
 */
class NewsCommentAdapterVideo (var context: VideoDetailActivity, data: MutableList<NewsCommentDataBean>):
    BaseMultiItemQuickAdapter<NewsCommentDataBean, BaseViewHolder>(data), BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Needs a non-null item with a non-null like flag, since the like check uses !! and throws
     * otherwise.
     */
    override fun convert(helper: BaseViewHolder, item: NewsCommentDataBean?) {
        helper.itemView.comment_nickname.text = item?.nickName
        helper.itemView.publish_time.text = TimeUtils.toFriendlyTimeAgo(item?.createTime).toString()
        helper.itemView.publish_content.text = item?.content
        // A contentCount of 3 shows "3回复"; a count of 0 shows only "回复" and gets a transparent
        // background instead of the reply badge drawable.
        helper.itemView.reply_count.text = if (item?.contentCount !=0) "${item?.contentCount}回复" else "回复"
        if (item?.contentCount == 0){
            helper.itemView.reply_count.setBackgroundColor(Color.argb(0,0,0,0))
        }else{
            helper.itemView.reply_count.setBackgroundResource(R.drawable.reply_comment_text_bg)
        }
        // A likeCount of 0 shows an empty label rather than "0", while 5 shows "5".
        helper.itemView.good_count.text = "${if (item?.likeCount == 0) "" else item?.likeCount}"
        GlideHelper.with(helper.itemView.comment_photo).load(item?.headImage).centerCrop().error(R.mipmap.avatar).placeholder(R.mipmap.avatar).into(helper.itemView.comment_photo)
        if (item?.like!!) helper.itemView.good_img.setImageResource(R.mipmap.liked_small) else helper.itemView.good_img.setImageResource(R.mipmap.like_small)

        // Listeners are set again on every bind, so a recycled view always acts on the item it
        // currently shows.
        helper.itemView.good_img.setOnClickListener {
            if(SportsApplication.isLogin()){
                // The request is only sent when ClickThrottle.isHalfSecondElapsed returns true, so
                // quick repeat taps are dropped.
                if (ClickThrottle.isHalfSecondElapsed()){
                    // The current like flag picks the call: a liked comment is unliked, and an
                    // unliked one is liked.
                    if (item?.like!!) cancelLike(item?.id!!,helper.itemView.good_img,helper.itemView.good_count,item)else addLike(item?.id!!,helper.itemView.good_img,helper.itemView.good_count,item)
                }
            }else{
                // Users who are not logged in are sent to LoginActivity, and no request is made.
                helper.convertView.context.startActivity(Intent().setClass(helper.convertView.context, LoginActivity::class.java))
            }
        }

        helper.itemView.reply_count.setOnClickListener {
            if (ClickThrottle.isHalfSecondElapsed()){
                // The item is set on the activity before the refresh callback is registered on the
                // dialog.
                context.selectNewsDetail = item!!
                // The callback maps state to likeCount, online to like and state2 to contentCount,
                // then redraws this row's views.
                context.commentBottomSheetDialog.setCommentRefresh(object: IntBoolIntListener{
                    override fun onStateChanged(state: Int, online: Boolean, state2: Int) {
                        logE("$state  ****   $online")
                        item?.like = online
                        item?.likeCount = state
                        item?.contentCount = state2
                        refreshUi(helper.itemView.good_count,helper.itemView.reply_count!!,helper.itemView.good_img!!,item!!)
                    }
                })
            }
        }
        // A tap anywhere on the row does the same as a tap on the reply counter.
        helper.itemView.setOnClickListener {
            if (ClickThrottle.isHalfSecondElapsed()){
                context.selectNewsDetail = item!!
                context.commentBottomSheetDialog.setCommentRefresh(object: IntBoolIntListener{
                    override fun onStateChanged(state: Int, online: Boolean, state2: Int) {
                        logE("$state  ****   $online")
                        item?.like = online
                        item?.likeCount = state
                        item?.contentCount = state2
                        refreshUi(helper.itemView.good_count,helper.itemView.reply_count!!,helper.itemView.good_img!!,item!!)
                    }
                })
            }
        }

    }


    /**
     * Registers a single item type, 0, so only beans that report type 0 have a layout to inflate.
     */
    init {
        addItemType(0, R.layout.news_comment_item)
    }
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

    }

    /**
     * Applies the same reply and like formatting as convert, but leaves the nickname, time,
     * content and avatar untouched.
     */
    fun refreshUi(good_count:TextView,reply_count:TextView,
                  good_img: ImageView,item:NewsCommentDataBean){
        reply_count.text = if (item?.contentCount !=0) "${item?.contentCount}回复" else "回复"
        if (item.contentCount == 0){
            reply_count.setBackgroundColor(Color.argb(0,0,0,0))
        }else{
            reply_count.setBackgroundResource(R.drawable.reply_comment_text_bg)
        }
        good_count.text = "${if (item?.likeCount == 0) "" else item.likeCount}"

        if (item?.like!!) good_img.setImageResource(R.mipmap.liked_small) else good_img.setImageResource(R.mipmap.like_small)
    }

    /**
     * Sends a like of type 2 for the comment id. The user id comes from the "user" JSON stored
     * through SPUtils, and is an empty string when no one is logged in.
     */
    private fun addLike(id: String,good_img: ImageView,good_count:TextView,item: NewsCommentDataBean?) {
        var likeData : RequestLike? = null
        if(SportsApplication.isLogin()) {
            val value = SPUtils.get(context, "user", "").toString()
            val gson = Gson()
            val userBean = gson.fromJson(value, UserBean::class.java)
            likeData = RequestLike(id = id,type = 2, user_id = userBean.id)
        }else{
            likeData = RequestLike(id = id,type = 2, user_id = "")
        }


        val json = Gson().toJson(likeData)
        // onError only logs, so a failed request leaves the icon, the count and the bean
        // unchanged.
        HttpClient.postJson(
          "https://api.sportsnews.example/sport-api/v2.3.0/news/addNewsLike",json,object :
                ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                }

                override fun onSuccess(response: BaseData) {
                    logE(response?.data)
                    // The response's data field is cast to String and parsed as a
                    // ResponseDataBean. A non-200 code shows the code in a toast, and ok=false
                    // shows the server's msg.
                    if (response!!.code == 200){
                        var datas = Gson().fromJson(response!!.data as String,
                            ResponseDataBean::class.java)
                        if (datas?.ok!!){
                            good_img.setImageResource(R.mipmap.liked_small)
                            item?.like = true
                            // For example, a likeCount of 4 becomes 5 and is shown as "5"; a
                            // result that is not positive is stored as 0 and shows an empty label.
                            val likeCount = item?.likeCount!! + 1
                            if (likeCount>0) {
                                good_count.setText(likeCount.toString())
                                item?.likeCount = likeCount
                            }else{
                                good_count.setText("")
                                item?.likeCount = 0
                            }

                        }else{
                            ToastUtils.showShort(datas?.msg.toString())
                        }
                    }else{
                        ToastUtils.showShort(response.code.toString())
                    }

                }
            }



        )

    }

    /**
     * Mirrors addLike with the same request body, but posts to the cancel endpoint and lowers the
     * count.
     */
    private fun cancelLike(id: String, good_img: ImageView,good_count: TextView,item: NewsCommentDataBean?) {
        var likeData : RequestLike? = null
        if(SportsApplication.isLogin()) {
            val value = SPUtils.get(context, "user", "").toString()
            val gson = Gson()
            val userBean = gson.fromJson(value, UserBean::class.java)
             likeData = RequestLike(id = id,type = 2, user_id = userBean.id)
        }else{
             likeData = RequestLike(id = id,type = 2, user_id = "")
        }

        val json = Gson().toJson(likeData)
        HttpClient.postJson(
          "https://api.sportsnews.example/sport-api/v2.3.0/news/cancelLike",json,object :
                ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                }

                override fun onSuccess(response: BaseData) {
                    logE(response?.data)
                    if (response!!.code == 200){
                        var datas = Gson().fromJson(response!!.data as String,
                            ResponseDataBean::class.java)
                        if (datas?.ok!!){
                            good_img.setImageResource(R.mipmap.like_small)
                            item?.like = false
                            // For example, 1 becomes 0 and clears the label. A count that was
                            // already 0 would give -1, but it is stored as 0, so the bean never
                            // holds a negative count.
                            val likeCount = item?.likeCount!! - 1
                            if (likeCount>0) {
                                good_count.setText(likeCount.toString())
                                item?.likeCount = likeCount
                            }else{
                                good_count.setText("")
                                item?.likeCount = 0
                            }
                        }else{
                            ToastUtils.showShort(datas?.msg.toString())
                        }

                    }else{
                        ToastUtils.showShort(response!!.code.toString())
                    }

                }
            }
        )

    }
}
