/*
 * Shows one video news item: it plays the item's first video, shows its title and like state,
 * lists its comments page by page, shows one advert and offers sharing. The item arrives as JSON
 * in the "videoDetail" extra and seeds `news`, `isLike` and `likeCount`. Like changes and the
 * first page's comment total go to the listener in the companion, so a list row elsewhere can
 * mirror them. A "videocommentrefresh" broadcast reloads the first comment page. The receiver is
 * registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
 */
package com.fl.livesports.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.adapter.NewsCommentAdapterVideo
import com.fl.livesports.activity.comment.CommDialogPresenter
import com.fl.livesports.activity.comment.ICommDialogView
import com.fl.livesports.activity.listener.MixedListener
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.model.AdvAo
import com.fl.livesports.model.CommonConfig
import com.fl.livesports.model.NewsBean
import com.fl.livesports.model.NewsCommentDataBean
import com.fl.livesports.model.RequestCommentPageBean
import com.fl.livesports.model.RequestLike
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.ResponseNewsCommentDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.utils.CommentBottomSheetDialog
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMWeb
import androidx.cardview.widget.CardView
import com.fl.livesports.R
import com.fl.livesports.model.AdvInfo
import com.fl.livesports.model.AdvLog
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ClickAdv
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.GlideHelper
import com.fl.livesports.utils.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import okhttp3.Request
import java.util.Random

class VideoDetailActivity : BaseAppActivity() {
    /**
     * The listener lives in the companion, so one listener is shared by every instance of this
     * screen and stays until it is replaced by another value or by null.
     */
    companion object {
        //列表行的点赞/评论数随详情页更新
        private var videoLikeCountRefresh: MixedListener? = null

        fun setVideoLikeCountRefresh(listener: MixedListener?) {
            videoLikeCountRefresh = listener
        }
    }

    /**
     * This falls back to an empty string when the extra is missing; it is sent with every like,
     * comment and share request.
     */
    private val id by lazy { intent.getStringExtra("id") ?: "" }
    private var news: NewsBean? = null
    private var adapter: NewsCommentAdapterVideo? = null
    /**
     * This is the next page to request. It is set to the loaded page plus one after each
     * successful load.
     */
    private var currentPage = 1
    /**
     * Only a first-page response updates this value; appended pages leave it unchanged.
     */
    private var totalCount = 0
    private var isLike = false
    private var likeCount = 0
    private var commPresenter: CommDialogPresenter? = null
    private val commDialogView: ICommDialogView = CommDialogView()
    private val refreshReceiver = RefreshReceiver()
    /**
     * This is assigned only when a non-null `selectNewsDetail` is set.
     */
    lateinit var commentBottomSheetDialog: CommentBottomSheetDialog

    //点开一条评论: 打开它的回复面板
    var selectNewsDetail: NewsCommentDataBean? = null
        set(value) {
            field = value
            if (value != null) {
                commentBottomSheetDialog = CommentBottomSheetDialog.newInstance(value.toJson(), id)
                commentBottomSheetDialog.show(supportFragmentManager, "")
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.video_detail_layout)
        news = CommonConfig.fromJson(intent.getStringExtra("videoDetail"), NewsBean::class.java)
        // With no parsed item the screen starts as not liked with zero likes.
        isLike = news?.like ?: false
        likeCount = news?.likeAmount ?: 0
        findViewById<TextView>(R.id.news_title).text = news?.title
        // This must run after `isLike` and `likeCount` are set, because it only draws those two
        // fields.
        refreshLike()
        val player = findViewById<JzvdStd>(R.id.videoplayer)
        // Only the first video entry is played; with none, the player is never set up or started.
        val url = news?.vdoUrl?.content?.getOrNull(0)?.url
        if (url != null) {
            // 续播: 播放器按地址记着列表里播到的位置 (seekTime)
            player.setUp(url, news?.title ?: "", 0)
            GlideHelper.with(this).load(news?.coverImg?.content?.getOrNull(0)?.url).into(player.posterImageView)
            player.startVideo()
        }
        findViewById<ImageView>(R.id.back_finish).setOnClickListener { finish() }
        findViewById<FrameLayout>(R.id.like_good).setOnClickListener {
            // Liking needs a login; guests are sent to the login screen.
            if (SportsApplication.isLogin()) like() else startActivity<LoginActivity>()
        }
        findViewById<TextView>(R.id.news_comment).setOnClickListener {
            if (SportsApplication.isLogin()) {
                // A new presenter is built on each tap before onSubmit, because onSubmit calls
                // `showCommDialog` on whatever `commPresenter` holds.
                commPresenter = CommDialogPresenter(this, commDialogView, id, userId(), 4)
                commDialogView.onSubmit()
            } else startActivity<LoginActivity>()
        }
        findViewById<ImageView>(R.id.share_news).setOnClickListener { showShareDialog() }
        adapter = NewsCommentAdapterVideo(this, ArrayList())
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@VideoDetailActivity)
            adapter = this@VideoDetailActivity.adapter
        }
        registerReceiver(refreshReceiver, IntentFilter("videocommentrefresh"))
        HttpClient.post("https://api.sports.example/sport-api/v2.3.0/adverts/type-position",
            Gson().toJson(AdvAo("02", "211")), AdvertCallback())
        // Page 1 replaces the list and sets the total.
        selectNewsComment(1)
    }

    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
    }

    override fun onBackPressed() {
        // When the player handles the back press itself, the activity is not closed.
        if (!Jzvd.backPress()) super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(refreshReceiver)
        // This releases the player when the screen is destroyed.
        Jzvd.releaseAllVideos()
    }

    private fun userId(): String = if (SportsApplication.isLogin())
        /**
         * This reads the stored "user" JSON; logged-out users and users without an id give an
         * empty string.
         */
        Gson().fromJson(SPUtils.get(this, "user", "").toString(), UserBean::class.java).id ?: "" else ""

    private fun refreshLike() {
        findViewById<ImageView>(R.id.like_good_img).setImageResource(if (isLike) R.mipmap.liked_small else R.mipmap.like_small)
        findViewById<TextView>(R.id.like_count).text = likeCount.toString()
    }

    //点赞 / 取消点赞, 成功后同步列表行
    private fun like() {
        // The endpoint depends on the current state, and the state flips only after the server
        // confirms. Example: isLike false and likeCount 5 call addNewsLike; on success they become
        // true and 6.
        val path = if (isLike) "news/cancelLike" else "news/addNewsLike"
        HttpClient.post("https://api.sports.example/sport-api/v2.3.0/$path", Gson().toJson(RequestLike(1, id, userId())),
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    ToastUtils.showToast(this@VideoDetailActivity, "网络不给力")
                }

                override fun onSuccess(response: BaseData) {
                    // A non-200 code is ignored silently. A response that is not ok shows the
                    // server's message and leaves the state unchanged.
                    if (response.code != 200) return
                    val data = Gson().fromJson(response.data as String, ResponseDataBean::class.java)
                    if (!data.ok) {
                        ToastUtils.showToast(this@VideoDetailActivity, data.msg.toString())
                        return
                    }
                    isLike = !isLike
                    likeCount += if (isLike) 1 else -1
                    refreshLike()
                    // The list row receives the new state and count.
                    videoLikeCountRefresh?.onFlagged(isLike, likeCount)
                }
            })
    }

    //评论分页, 每页 10 条
    fun selectNewsComment(page: Int) {
        // Requests 10 comments per page. Example: loading page 2 appends its rows and sets
        // currentPage to 3.
        HttpClient.post("https://api.sports.example/sport-api/v2.3.0/news/selectNewsComment",
            Gson().toJson(RequestCommentPageBean(id, userId(), 10, page)),
            object : ResultCallback<BaseData>() {
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                }

                override fun onSuccess(response: BaseData) {
                    if (response.code != 200) return
                    val data = Gson().fromJson(response.data as String, ResponseNewsCommentDataBean::class.java)
                    if (page == 1) {
                        totalCount = data.count
                        adapter?.setNewData(data.data)
                        // Only the first page reports the total to the list row.
                        videoLikeCountRefresh?.onCount(totalCount)
                    } else adapter?.addData(data.data)
                    // On later pages this label repeats the total kept from page 1.
                    findViewById<TextView>(R.id.comment_count).text = "评论 $totalCount"
                    currentPage = page + 1
                }
            })
    }

    private fun showShareDialog() {
        val dialog = BottomSheetDialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.share_bottom_sheet, null)
        // The shared link carries the news id.
        val web = UMWeb("https://api.sports.example/sport-api/v2.3.0/videoDetail.html?id=$id")
        web.setTitle(news?.title)
        // The description falls back to the title when there is no summary.
        web.setDescription(news?.summary ?: news?.title)
        // Each of the four buttons closes the sheet and then shares the same link to its own
        // platform.
        mapOf(R.id.share_wx to SHARE_MEDIA.WEIXIN, R.id.share_wxcircle to SHARE_MEDIA.WEIXIN_CIRCLE,
            R.id.share_sina to SHARE_MEDIA.SINA, R.id.share_qq to SHARE_MEDIA.QQ).forEach { (viewId, media) ->
            view.findViewById<View>(viewId).setOnClickListener {
                dialog.dismiss()
                ShareAction(this).withMedia(web).setPlatform(media).setCallback(EmptyShareListener()).share()
            }
        }
        view.findViewById<View>(R.id.cancel).setOnClickListener(DismissClickListener(dialog))
        dialog.setContentView(view)
        dialog.show()
    }

    inner class RefreshReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any broadcast on the registered action reloads page 1, which replaces the whole
            // list.
            selectNewsComment(1)
        }
    }

    /**
     * Both callbacks go to the current presenter and do nothing while it is null.
     */
    inner class CommDialogView : ICommDialogView {
        override fun onSubmit() {
            commPresenter?.showCommDialog()
        }

        override fun onCancel2() {
            commPresenter?.dissmissCommDialog()
        }
    }

    inner class AdvertCallback:ResultCallback<BaseData>() {
        override fun onSuccess(response: BaseData) {
            if(response.code==200){
                val info= Gson().fromJson(response.data.toString(), AdvInfo::class.java)
                // With no adverts the card is hidden and nothing is logged.
                if(null==info.data||info.data!!.isEmpty()){
                    findViewById<CardView>(R.id.advCardV).visibility=View.GONE
                }else{
                    // Pick one of the returned adverts at random
                    val random = Random()
                    // The index falls in 0 until size; for example, three adverts give 0, 1 or 2.
                    // The check above ensures size is at least 1.
                    val index = if (info.data!!.size > 0) random.nextInt(info.data!!.size) else 0
                    // Layout 0 shows a still image, layout 1 an animated gif
                    when(info.data?.get(index)?.layout?.value){
                        0->{
                            // The image is not loaded once the activity is finishing or destroyed.
                            if(!isFinishingOrDestroyed(this@VideoDetailActivity)) {
                                GlideHelper.with(this@VideoDetailActivity)
                                    .load(info.data!![index].advertWithConfigDto?.coverImg?.content?.get(0)?.url).into(
                                        findViewById<ImageView>(R.id.meetBallAdver)
                                    )
                            }
                        }
                        1->{
                            if(!isFinishingOrDestroyed(this@VideoDetailActivity)) {
                                GlideHelper.with(this@VideoDetailActivity).asGif()
                                    .load(info.data!![index].advertWithConfigDto?.coverImg?.content?.get(0)?.url).into(
                                        findViewById<ImageView>(R.id.meetBallAdver)
                                    )
                            }
                        }
                    }

                    val gson=Gson()
                    val logStr: String = gson.toJson(
                        AdvLog(
                            info.data!![index].advertId.toString(),
                            info.data!![index].orderId.toString()
                        )
                    )
                    // The exposure is logged for the advert that was chosen.
                    HttpClient.post(
                            "https://api.sports.example/sport-api/v2.3.0/adverts/logs/exposures",
                            logStr,
                            ExposureLogCallback()
                    )
                    // The listener keeps the same list and index, so a click logs the advert that
                    // was shown.
                    findViewById<ImageView>(R.id.meetBallAdver).setOnClickListener(
                            AdvClickListener(
                                    info,
                                    index
                            )
                    )
                }
            }
        }

        /**
         * On failure the card stays as the layout defines it.
         */
        override fun onError(request: Request, exception: Exception) {
        }
    }
    inner class AdvClickListener(private val info: AdvInfo, private val index:Int) :
        View.OnClickListener {
        /**
         * A click only logs the event; navigation waits for this request's callback.
         */
        override fun onClick(view: View?) {
            val gson=Gson()
            val logStr: String = gson.toJson(
                    ClickAdv(
                            info.data!![index].advertId.toString(),
                            info.data!![index].orderId.toString(),
                            info.data!![index].type?.value.toString(),
                            info.data!![index].position?.value!!
                    )
            )
            HttpClient.post(
                    "https://api.sports.example/sport-api/v2.3.0/adverts/logs/click",
                    logStr,
                    ClickAdvCallback()
            )
        }
        inner class ClickAdvCallback:ResultCallback<BaseData>(){
            override fun onSuccess(response: BaseData) {
                if(response.code==200){
                    // The advert's link opens only when the click log returns code 200. On a
                    // network error the user gets a toast and stays on this screen.
                    startActivity(
                            Intent().apply{
                                setClass(this@VideoDetailActivity, AdvertiseWebViewActivity::class.java)
                                putExtra("url",info.data!![index].advertWithConfigDto?.linkUrl)
                            }
                    )
                }
            }

            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showToast(this@VideoDetailActivity,"网络不给力")
            }
        }
    }

    /**
     * Both outcomes are dropped.
     */
    class EmptyApiCallback : ResultCallback<BaseData>() {
        override fun onSuccess(response: BaseData) {
        }

        override fun onError(request: Request, exception: Exception) {
        }
    }

    /**
     * The exposure result is ignored either way.
     */
    class ExposureLogCallback : ResultCallback<BaseData>() {
        override fun onSuccess(response: BaseData) {

        }

        override fun onError(request: Request, exception: Exception) {
        }
    }

    /**
     * The result of every share is ignored.
     */
    class EmptyShareListener : UMShareListener {
        override fun onCancel(media: SHARE_MEDIA?) {
        }

        override fun onResult(media: SHARE_MEDIA?) {
        }

        override fun onError(media: SHARE_MEDIA?, throwable: Throwable?) {
        }

        override fun onStart(media: SHARE_MEDIA?) {
        }
    }

    /**
     * Used by the cancel button on the share sheet.
     */
    class DismissClickListener(private val dialog: BottomSheetDialog) : View.OnClickListener {
        override fun onClick(view: View?) {
            dialog.dismiss()
        }
    }
}
