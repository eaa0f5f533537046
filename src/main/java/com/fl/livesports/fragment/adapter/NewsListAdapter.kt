/*
 * Binds a list of NewsBean rows to RecyclerView items, picking a layout by item view type and
 * filling in titles, comment and like captions, cover images, video players and click handlers.
 * Plain news and album rows open WebNewsDetailActivity5 with the item as JSON and store the
 * clicked index in position. The detail screen's count callbacks later write into data at that
 * index and redraw the list. Ad rows of types 3 and 4 post a click log, then open a web view or
 * start a download service. Type 9 rows host an SDK express ad, picked at random, whose dislike
 * flow removes the row. Video rows open a bottom-sheet share dialog, which builds the share page
 * with buildWeb and sends it through shareToPlatform.
 */
package com.fl.livesports.fragment.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import cn.jzvd.JzvdStd

import com.blankj.utilcode.util.ToastUtils as UtilCodeToastUtils
import com.bytedance.sdk.openadsdk.FilterWord
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.activity.AdvertiseWebViewActivity
import com.fl.livesports.activity.VideoDetailActivity
import com.fl.livesports.activity.WebNewsDetailActivity5
import com.fl.livesports.activity.listener.IntPairListener
import com.fl.livesports.video.player.JzvdMediaPlayer
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ClickAdv
import com.fl.livesports.model.NewsBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.service.AdvAppDownload
import com.fl.livesports.utils.AppInstallUtils
import com.fl.livesports.utils.BaseMultiItemsQuickAdapter
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.GlideHelper
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ScreenUtils2
import com.fl.livesports.utils.ToastUtils
import com.fl.livesports.view.DislikeWordDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import okhttp3.Request

import java.util.Random

/**
 * The Activity passed in becomes the context field and is used for dialogs, Glide loads, analytics
 * events, toasts, and starting activities and services. The list is handed to the base adapter,
 * and the code below reads and changes rows through data and remove.
 */
class NewsListAdapter(context: Activity, data: List<NewsBean>) : BaseMultiItemsQuickAdapter<NewsBean, BaseViewHolder>(data) {
    /**
     * getAdItemViewType returns this for an imageMode value it does not map. A type-9 row never
     * attaches an ad with this result.
     */
    private val unknownType = 0
    /**
     * These six values are only ever returned by getAdItemViewType for SDK ads. They are separate
     * from the row view types registered in init, even though the numbers overlap; a value of 5
     * here does not mean row type 5.
     */
    private val ITEM_VIEW_TYPE_GROUP_PIC_AD = 1
    private val ITEM_VIEW_TYPE_LARGE_PIC_AD = 2
    private val ITEM_VIEW_TYPE_SMALL_PIC_AD = 3
    private val ITEM_VIEW_TYPE_VERTICAL_IMG:Int = 4
    private val ITEM_VIEW_TYPE_VIDEO = 5
    private val ITEM_VIEW_TYPE_VIDEO_VERTICAL = 6
    /**
     * Set once in init from the constructor argument. Several click handlers declare a local
     * context from the item view that shadows this field inside that block.
     */
    lateinit var context: Activity
    /**
     * This holds the index of the last clicked row. Count callbacks use it.
     */
    var position = 0
    /**
     * Overwritten by every buildWeb call, so it holds the thumbnail of the last share page built,
     * not of any particular row.
     */
    var thumb: UMImage? = null
    /**
     * Holds at most one listener; setRefreshListener replaces whatever was there before.
     */
    var listener: RefreshListener? = null
    /**
     * One ShareListener instance is passed to every ShareAction built in shareToPlatform, so
     * results from all four targets arrive at the same object.
     */
    private val shareCallback: ShareListener = ShareListener()


    /**
     * Contract for a host that wants to be told about new comment and like counts; an
     * implementation is kept in listener.
     */
    interface RefreshListener {
        fun onCommentCountChanged(commentCount: Int)
        fun onLikeCountChanged(likeCount: Int)
    }

    /**
     * Plain setter; passing a new listener drops the previous one without notice.
     */
    fun setRefreshListener(listene: RefreshListener) {
        listener = listene
    }

    //点赞数 (点赞回调报给 RefreshListener)
    fun countOf(bean: NewsBean): Int = bean.likeAmount

    /**
     * Registers the row types 0 to 10 with their layouts before any view holder is created. Types
     * 9 and 10 share the same ad layout. convert has no branch for type 10, so rows of that type
     * get no data bound to them.
     */
    init {
        this.context = context
        addItemType(0, R.layout.item_recycleview_type0)
        addItemType(1, R.layout.item_recycleview_type_video)
        addItemType(2, R.layout.item_recycleview_type2)
        addItemType(3, R.layout.item_recycle_news_adv)
        addItemType(4, R.layout.item_video_recycleview_type_adv)
        addItemType(5, R.layout.item_recycleview_type_5)
        addItemType(6, R.layout.item_recycleview_type_6)
        addItemType(7, R.layout.item_recycleview_type_7)
        addItemType(8, R.layout.item_recycleview_type_8)
        addItemType(9, R.layout.item_csj_news_adv)
        addItemType(10, R.layout.item_csj_news_adv)
    }

    /**
     * A new dialog and view are built on every call. Each of the four targets checks that its app
     * package is installed. If it is, the dialog is dismissed and the page is shared; if not, a
     * short toast appears and the dialog stays open. The numbers 1 to 4 passed to shareToPlatform
     * pick the share platform, and buildWeb runs at tap time with the item this dialog was opened
     * for.
     */
    private fun showShareDialog(item: NewsBean, id: String?) {
        val dialog = BottomSheetDialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.share_bottom_sheet, null)
        val shareWXCircle = view.findViewById<LinearLayoutCompat>(R.id.share_wxcircle)
        val shareWX = view.findViewById<LinearLayoutCompat>(R.id.share_wx)
        val shareSina = view.findViewById<LinearLayoutCompat>(R.id.share_sina)
        val shareqq = view.findViewById<LinearLayoutCompat>(R.id.share_qq)
        val cancel = view.findViewById<TextView>(R.id.cancel)
        shareWX.setOnClickListener {
            if (AppInstallUtils.getInstance().isPackageInstalled(context, "com.tencent.mm")) {
                dialog.dismiss()
                shareToPlatform(buildWeb(item, id), 1)
            } else {
                UtilCodeToastUtils.showShort("无当前应用")
            }
        }
        shareWXCircle.setOnClickListener {
            if (AppInstallUtils.getInstance().isPackageInstalled(context, "com.tencent.mm")) {
                dialog.dismiss()
                shareToPlatform(buildWeb(item, id), 2)
            } else {
                UtilCodeToastUtils.showShort("无当前应用")
            }
        }
        shareSina.setOnClickListener {
            if (AppInstallUtils.getInstance().isPackageInstalled(context, "com.sina.weibo")) {
                dialog.dismiss()
                shareToPlatform(buildWeb(item, id), 3)
            } else {
                UtilCodeToastUtils.showShort("无当前应用")
            }
        }
        shareqq.setOnClickListener {
            if (AppInstallUtils.getInstance().isPackageInstalled(context, "com.tencent.mobileqq")) {
                dialog.dismiss()
                shareToPlatform(buildWeb(item, id), 4)
            } else {
                UtilCodeToastUtils.showShort("无当前应用")
            }
        }
        cancel.setOnClickListener(BottomSheetDismissListener(dialog))
        // The content view must be set first, because the sheet container with id
        // design_bottom_sheet only exists in the window after that.
        dialog.setContentView(view)
        // If the container cannot be found, the cast yields null and the sheet keeps its default
        // background. Otherwise the background is made transparent so only the inflated layout's
        // own background shows.
        val parent: FrameLayout? = dialog.window?.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?
        if (parent != null) {
            parent.setBackgroundResource(R.color.transparent)
        }
        dialog.show()
    }

    /**
     * Chooses a branch by the holder's view type. item is declared nullable, but most branches
     * dereference it with !!, so a null item throws in types 0, 1, 2 and 5 to 8. Types 3 and 4 use
     * safe calls while binding, but their click handlers still require appStyle to be non-null.
     * Types 3 and 4 also bind nothing when advertSourceEnum is neither of the two handled values.
     */
    override fun convert(helper: BaseViewHolder, item: NewsBean?) {
        when (helper.itemViewType) {
            0 -> {
                // The analytics map is built at bind time but sent only when the row is clicked,
                // unlike types 2, 7 and 8, which send their event on every bind.
                val map = HashMap<String, String>()
                map["首页新闻详情点击"] = "1"
                helper.getView<TextView>(R.id.news_title0).text = item?.title
                // The caption is the comment part followed by the like part. For example,
                // commentAmount 12 and likeAmount 0 give "12评 • 0赞". A zero or negative amount
                // falls to the fixed "0" text in both parts.
                val commentCount = if (item!!.commentAmount > 0) {
                    item!!.commentAmount.toString() + "评"
                } else {
                    "0评"
                }
                val likeCount = if (item!!.likeAmount > 0) {
                    " • " + item!!.likeAmount + "赞"
                } else {
                    " • 0赞"
                }
                helper.getView<TextView>(R.id.news_publish_time0).text = "$commentCount$likeCount"
                // position is written before the throttle check, so a click that is throttled
                // still moves the index that the count callbacks will later use.
                helper.itemView.setOnClickListener {
                    //传递给详情页面的数据
                    position = indexOfItem(item)
                    // The event is logged and the detail screen opened only when
                    // ClickThrottle.isOneSecondElapsed() returns true. A throttled click does
                    // neither.
                    if (ClickThrottle.isOneSecondElapsed()) {
                        MobclickAgent.onEventObject(context, "10012", map as Map<String, Any>?)
                        // This local shadows the adapter's context field, so the activity is
                        // started from the item view's own context.
                        val context: Context = helper.convertView.context
                        val intent = Intent()
                        intent.setClass(helper.convertView.context, WebNewsDetailActivity5::class.java)
                        //传递新闻ID
                        intent.putExtra("id", item!!.id)
                        //新闻
                        intent.putExtra("news", item!!.toJson())
                        context.startActivity(intent)
                    }
                }
                // Only the first cover image is used, with a resize query string appended to its
                // URL. With no cover entries, an empty model is loaded instead, so a recycled view
                // drops its old image and shows the default icon.
                if ((item!!.coverImg?.content?.size ?: 0) > 0) {
                    val url = item!!.coverImg?.content!![0].url + "?x-oss-process=image/resize,h_640,w_360"
                    GlideHelper.with(helper.getView<ImageView>(R.id.news_image0)).load(url).centerCrop().placeholder(R.mipmap.default_icon).error(R.mipmap.default_icon).into(helper.getView<ImageView>(R.id.news_image0))
                } else {
                    GlideHelper.with(helper.getView<ImageView>(R.id.news_image0)).load("").centerCrop().placeholder(R.mipmap.default_icon).error(R.mipmap.default_icon).into(helper.getView<ImageView>(R.id.news_image0))
                }
            }
            1 -> {
                val commentCount1 = if (item!!.commentAmount > 0) {
                    item!!.commentAmount.toString() + "评"
                } else {
                    "0评"
                }
                val likeCount1 = if (item!!.likeAmount > 0) {
                    " • " + item!!.likeAmount + "赞"
                } else {
                    " • 0赞"
                }
                helper.getView<TextView>(R.id.root_com_lik_time).text = "$commentCount1$likeCount1"
                // The width is the screen width minus a 10dp margin on each side, with the dp
                // value cut to whole pixels before doubling. For example, on a 1080 px wide screen
                // at density 3: 10dp is 30 px, so width = 1080 − 60 = 1020, and height = 1020 × 9
                // / 16 = 573 after integer division.
                val width = ScreenUtils2.screenWidth() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, helper.convertView.context.resources.displayMetrics).toInt() * 2
                // New layout params are set on every bind, so the container keeps a 16:9 shape
                // whatever size the recycled view had.
                helper.getView<LinearLayoutCompat>(R.id.root_layout).layoutParams = LinearLayoutCompat.LayoutParams(width, width * 9 / 16)
                helper.getView<TextView>(R.id.news_title1).text = item!!.title
                // The thumbnail uses the first cover image. If there is a cover but it is empty,
                // or if there is no cover, the first video URL is loaded as the thumbnail instead.
                // Both fallbacks take the first video entry, if there is one.
                if (item!!.coverImg != null) {
                    if ((item!!.coverImg?.content?.size ?: 0) > 0) {
                        val urlImg = item!!.coverImg?.content!![0].url.toString()
                        GlideHelper.with(helper.getView<JzvdStd>(R.id.videoplayer).posterImageView)
                            .load(urlImg).error(R.mipmap.default_big_icon)
                            .into(helper.getView<JzvdStd>(R.id.videoplayer).posterImageView)
                    } else {
                        val string = item!!.vdoUrl?.content?.getOrNull(0)?.url
                        GlideHelper.with(helper.getView<JzvdStd>(R.id.videoplayer).posterImageView)
                            .load(string).error(R.mipmap.default_big_icon)
                            .into(helper.getView<JzvdStd>(R.id.videoplayer).posterImageView)
                    }
                } else if (item!!.vdoUrl != null) {
                    val string = item!!.vdoUrl?.content?.getOrNull(0)?.url
                    GlideHelper.with(helper.getView<JzvdStd>(R.id.videoplayer).posterImageView)
                        .load(string)
                        .into(helper.getView<JzvdStd>(R.id.videoplayer).posterImageView)
                }
                // The player is set up only when there is at least one video entry. The URL, the
                // duration and positionInList all come from that first entry and this holder's
                // adapter position.
                if ((item!!.vdoUrl?.content?.size ?: 0) > 0) {
                    val url = item!!.vdoUrl?.content!![0].url
                    // setUp receives an empty title, screen mode 0 and JzvdMediaPlayer as the
                    // playback engine class.
                    helper.getView<JzvdStd>(R.id.videoplayer).setUp(url, "", 0, JzvdMediaPlayer::class.java)
                    helper.getView<JzvdStd>(R.id.videoplayer).setDuration(item!!.vdoUrl!!.content!![0].duration)
                    helper.getView<JzvdStd>(R.id.videoplayer).positionInList = helper.adapterPosition
                }
                val title = helper.getView<TextView>(R.id.news_title1)
                title.setOnClickListener(VideoDetailClickListener(helper, item!!))
                // The comment counter shows the number only when it is above zero; otherwise it
                // shows the fixed label.
                helper.getView<TextView>(R.id.videoCommentNum).text = if (item!!.commentAmount > 0) item!!.commentAmount.toString() else "评论"
                // The like icon depends only on the item's like flag. The like count is shown as
                // the raw number, including 0.
                helper.getView<ImageView>(R.id.itemVideoGoodImg).setImageResource(if (item!!.like) R.mipmap.liked_small else R.mipmap.like_small)
                helper.getView<TextView>(R.id.itemVideoGoodNum).text = item!!.likeAmount.toString()
                //设置回调,赞数量刷新
                VideoDetailActivity.setVideoLikeCountRefresh(CountsUpdateListener(item!!, helper))

                // The share id is the item id turned into a string. buildWeb puts it into the
                // shared page address.
                helper.getView<View>(R.id.itemVideoshare).setOnClickListener {
                    val id = item!!.id.toString()
                    showShareDialog(item!!, id)
                }
                helper.getView<View>(R.id.itemVideocomment).setOnClickListener(VideoOpenClickListener(helper, item!!))
                // The adapter itself is passed in along with the item and holder.
                helper.getView<View>(R.id.itemVideoGood).setOnClickListener(LikeClickListener(this, item!!, helper))
            }
            2 -> {
                val map1 = HashMap<String, String>()
                map1["首页新闻详情点击"] = "1"
                // The analytics event for this row type is sent each time the row is bound, not
                // when it is clicked.
                MobclickAgent.onEventObject(context, "10012", map1 as Map<String, Any>?)
                //专题 专辑类型
                val ssb = SpannableString( "  专题   " + item?.title)
                val span1 =  ForegroundColorSpan(Color.parseColor("#f40000"))//需要修改的颜色（颜色代码为红色）
                val span2 = BackgroundColorSpan(Color.parseColor("#ffe9e9"))
                // The color and background spans cover indices 0 to 5: the two leading spaces, the
                // label and two of the three trailing spaces. The size span covers only 0 to 3,
                // the leading spaces and the label, at 15dp because the second argument marks the
                // size as dip.
                ssb.setSpan(span1, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                ssb.setSpan(span2, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                ssb.setSpan(AbsoluteSizeSpan(15, true), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                helper.getView<TextView>(R.id.news_title2).text = ssb
                val commentCount2 = if (item!!.commentAmount > 0) {
                    item!!.commentAmount.toString() + "评"
                } else {
                    "0评"
                }
                val likeCount2 = if (item!!.likeAmount > 0) {
                    " • " +  item!!.likeAmount.toString() + "赞"
                } else {
                    " • 0赞"
                }
                helper.getView<TextView>(R.id.news_publish_time2).text = "$commentCount2$likeCount2"
                // Same cover rule as type 0: the first image with the resize query string, or an
                // empty model that leaves the default icon.
                if ((item!!.coverImg?.content?.size ?: 0) > 0) {
                    val url = item!!.coverImg?.content!![0].url + "?x-oss-process=image/resize,h_640,w_360"
                    GlideHelper.with(context).load(url).centerCrop().placeholder(R.mipmap.default_icon).error(R.mipmap.default_icon).into(helper.getView<ImageView>(R.id.news_image2))
                } else {
                    GlideHelper.with(context).load("").centerCrop().placeholder(R.mipmap.default_icon).error(R.mipmap.default_icon).into(helper.getView<ImageView>(R.id.news_image2))
                }
                helper.itemView.setOnClickListener(SpecialTopicClickListener(helper, item!!))
            }
            // Only the advertSourceEnum values "XGTY" and "GX" are handled; any other value leaves
            // this holder's views as they were.
            3 -> if (item?.advertSourceEnum == "XGTY") {
                // The image is loaded only when playAmount is 0, and vdoSdUrl serves as the image
                // address. Any other playAmount leaves the image view untouched.
                if (item?.playAmount == 0) {
                    GlideHelper.with(context).load(item?.vdoSdUrl).into(helper.getView<View>(R.id.news_adv_img) as ImageView)
                }
                helper.getView<TextView>(R.id.news_adv_title).text = item?.title
                helper.getView<TextView>(R.id.news_adv_name).text = item?.summary

                // On click, a ClickAdv is built from the item's id, author, column names and
                // appStyle, and posted as JSON to the click log. Fields that are null turn into
                // the text "null" through toString, but a null appStyle throws.
                helper.itemView.setOnClickListener {
                    val gson = Gson()
                    val advertId = item?.id.toString()
                    val author = item?.author.toString()
                    val groupName =item?.columnNames.toString()
                    val appStyle = item?.appStyle!!
                    val clickAdv= ClickAdv(advertId, author, groupName, appStyle)
                    val json = gson.toJson(clickAdv)
                    HttpClient.instance.post("https://api.newsfeed.example/sport-api/v2.3.0/adverts/logs/click", json,  object :ResultCallback<BaseData>() {
                        override fun onError(
                            request: Request,
                            exception: Exception
                        ) {
                            ToastUtils.showToast(context, "网络不给力")
                        }
                        override fun onSuccess(response: BaseData) {
                            // For this source the ad page opens only after the log call succeeds
                            // with code 200. Any other code does nothing, and a network error only
                            // shows a toast.
                            if(response.code == 200) {
                                context.startActivity(Intent().apply {
                                    setClass(context, AdvertiseWebViewActivity::class.java)
                                    putExtra("url", item?.linkUrl)
                                })
                            }
                        }

                    })
                }
            } else if (item?.advertSourceEnum == "GX") {
                GlideHelper.with(context).load(item?.vdoSdUrl).into(helper.getView<View>(R.id.news_adv_img) as ImageView)
                helper.getView<TextView>(R.id.news_adv_title).text = item?.title
                helper.getView<TextView>(R.id.news_adv_name).text = item?.summary


                // Each touch stores where the finger went down and the time, then where it was
                // lifted, as strings under fixed keys in SPUtils. Every tap overwrites the last
                // one. The coordinates are relative to the item view. Returning false lets the
                // event go on to the click listener.
                helper.itemView.setOnTouchListener { v, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            SPUtils.put(context, "DOWNX", event.x.toString())
                            SPUtils.put(context, "DOWNY", event.y.toString())
                            SPUtils.put(context, "cuts", System.currentTimeMillis().toString())
                        }
                        MotionEvent.ACTION_UP -> {
                            SPUtils.put(context, "UpX", event.x.toString())
                            SPUtils.put(context, "UpY", event.y.toString())
                        }
                    }
                    false
                }

                // For this source, the click log is fired and its success is ignored, and
                // navigation does not wait for it.
                helper.itemView.setOnClickListener {
                    val gson = Gson()
                    val advertId = item?.id.toString()
                    val author =item?.author.toString()
                    val groupName = item?.columnNames.toString()
                    val appStyle = item?.appStyle!!
                    val clickAdv= ClickAdv(advertId, author, groupName, appStyle)
                    val json = gson.toJson(clickAdv)
                    HttpClient.instance.post("https://api.newsfeed.example/sport-api/v2.3.0/adverts/logs/click", json, object : ResultCallback<BaseData>() {
                            override fun onError(request: Request, exception: Exception) {
                                ToastUtils.showToast(context, "网络不给力")
                            }

                            override fun onSuccess(response: BaseData) {
                            }

                        })
                    // Every click-tracker URL is fetched with a GET after the "___TIMESTAMP___"
                    // token is replaced by the current epoch milliseconds. For example, a tracker
                    // ending in "ts=___TIMESTAMP___" is sent ending in "ts=" followed by the click
                    // time in millis. A null list sends nothing.
                    val clickTracker = item?.clickTracker
                    if(clickTracker != null){
                        for (str in clickTracker){
                            HttpClient.instance.get(str.replace("___TIMESTAMP___", System.currentTimeMillis().toString()),
                                DetailCallback())
                        }
                    }

                    // Only adStyle "3" starts the AdvAppDownload service, passing the link, newsId
                    // as the app name, the deep link (which must be present, because of the !!)
                    // and five URL lists. Every other value, including null, opens the link in
                    // AdvertiseWebViewActivity.
                    val adStyle = item?.adStyle
                    if(adStyle =="3"){
                        context.startService(Intent().apply {
                            setClass(context, AdvAppDownload::class.java)
                            putExtra("url", item?.linkUrl)
                            putExtra("appName",item?.newsId)
                            putExtra("deeplink", item!!.deepLink)
                            putStringArrayListExtra("dpul",item?.dpul)
                            putStringArrayListExtra("dsul",item?.dsul)
                            putStringArrayListExtra("dful",item?.dful)
                            putStringArrayListExtra("sful",item?.sful)
                            putStringArrayListExtra("suul",item?.suul)
                        })
                    }else{
                        context.startActivity(Intent().apply {
                            setClass(context, AdvertiseWebViewActivity::class.java)
                            putExtra("url", item?.linkUrl)
                        })
                    }
                }
            }
            // Same source split as type 3, but the ad is a video. For "XGTY", the player is set up
            // only when playAmount is 2, and newsId is used as the poster image address.
            4 -> if (item?.advertSourceEnum == "XGTY") {
                if (item?.playAmount == 2) {
                    val url = item?.vdoSdUrl
                    helper.getView<JzvdStd>(R.id.videoplayers).setUp(url, "", 0)
                    GlideHelper.with(context).load(item?.newsId).into(helper.getView<JzvdStd>(R.id.videoplayers).posterImageView)
                }
                helper.getView<TextView>(R.id.news_title1).text = item?.title
                helper.getView<TextView>(R.id.news_adv_name).text = item?.summary
                // The time display is hidden, and startVideo() is called on the player, on every bind of
                // both video ad sources.
                helper.getView<JzvdStd>(R.id.videoplayers).ui_time.visibility = View.GONE
                helper.getView<JzvdStd>(R.id.videoplayers).startVideo()
                // Only the detail area reacts to taps here, not the whole row. The log-then-open
                // flow matches type 3 "XGTY": the page opens only on a response code of 200.
                helper.getView<RelativeLayout>(R.id.news_adv_detail).setOnClickListener{
                    val gson = Gson()
                    val advertId = item?.id.toString()
                    val author = item?.author.toString()
                    val groupName = item?.columnNames.toString()
                    val appStyle = item?.appStyle!!
                    val clickAdv= ClickAdv(advertId, author, groupName, appStyle)
                    val json = gson.toJson(clickAdv)
                    HttpClient.instance.post("https://api.newsfeed.example/sport-api/v2.3.0/adverts/logs/click", json,  object :ResultCallback<BaseData>() {
                        override fun onError(
                            request: Request,
                            exception: Exception
                        ) {
                            ToastUtils.showToast(context, "网络不给力")
                        }
                        override fun onSuccess(response: BaseData) {
                            if(response.code == 200) {
                                context.startActivity(Intent().apply {
                                    setClass(context, AdvertiseWebViewActivity::class.java)
                                    putExtra("url", item?.linkUrl)
                                })
                            }
                        }

                    })
                }

            } else if (item?.advertSourceEnum == "GX") {
                // For "GX", the player is set up on every bind with no playAmount check. The
                // poster again comes from newsId.
                helper.getView<JzvdStd>(R.id.videoplayers).setUp(item?.vdoSdUrl, "", 0)
                GlideHelper.with(context).load(item?.newsId).into(helper.getView<JzvdStd>(R.id.videoplayers).posterImageView)
                // Same touch recording as the type 3 "GX" row: down position and time, then up
                // position, are stored in SPUtils, and the event is not consumed.
                helper.itemView.setOnTouchListener { v, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            SPUtils.put(context, "DOWNX", event.x.toString())
                            SPUtils.put(context, "DOWNY", event.y.toString())
                            SPUtils.put(context, "cuts", System.currentTimeMillis().toString())
                        }
                        MotionEvent.ACTION_UP -> {
                            SPUtils.put(context, "UpX", event.x.toString())
                            SPUtils.put(context, "UpY", event.y.toString())
                        }
                    }
                    false
                }
                helper.getView<TextView>(R.id.news_title1).text = item?.title
                helper.getView<TextView>(R.id.news_adv_name).text = item?.summary
                helper.getView<JzvdStd>(R.id.videoplayers).ui_time.visibility = View.GONE
                helper.getView<JzvdStd>(R.id.videoplayers).startVideo()
                // Matches the type 3 "GX" click, except that no click-tracker URLs are fetched.
                // The log result is ignored, and adStyle "3" decides between the download service
                // and the web view.
                helper.getView<RelativeLayout>(R.id.news_adv_detail).setOnClickListener{
                    val gson = Gson()
                    val advertId = item?.id.toString()
                    val author = item?.author.toString()
                    val groupName = item?.columnNames.toString()
                    val appStyle = item?.appStyle!!
                    val clickAdv= ClickAdv(advertId, author, groupName, appStyle)
                    val json = gson.toJson(clickAdv)
                    HttpClient.instance.post("https://api.newsfeed.example/sport-api/v2.3.0/adverts/logs/click", json, object : ResultCallback<BaseData>() {
                            override fun onError(request: Request, exception: Exception) {
                                ToastUtils.showToast(context, "网络不给力")
                            }

                            override fun onSuccess(response: BaseData) {
                            }

                        })
                    val adStyle = item?.adStyle
                    if(adStyle =="3"){
                        context.startService(Intent().apply {
                            setClass(context, AdvAppDownload::class.java)
                            putExtra("url", item?.linkUrl)
                            putExtra("appName",item?.newsId)
                            putExtra("deeplink", item!!.deepLink)
                            putStringArrayListExtra("dpul",item?.dpul)
                            putStringArrayListExtra("dsul",item?.dsul)
                            putStringArrayListExtra("dful",item?.dful)
                            putStringArrayListExtra("sful",item?.sful)
                            putStringArrayListExtra("suul",item?.suul)

                        })
                    }else{
                        context.startActivity(Intent().apply {
                            setClass(context, AdvertiseWebViewActivity::class.java)
                            putExtra("url", item?.linkUrl)
                            })
                    }
                }
            }
            5 -> {
                //专辑 图片
                val map5 = HashMap<String, String>()
                map5["首页新闻详情点击"] = "1"
                helper.getView<TextView>(R.id.type5title).text = item?.title
                // The branch depends on the exact number of cover images. Slots without an image
                // get the default icon; for example, 2 images fill slots 1 and 2 and put the
                // default icon in slot 3. A null list, an empty list or more than 3 images match
                // else, and none of the three image views is touched.
                when (item?.coverImg?.content?.size) {
                    1 -> {
                        GlideHelper.with(context).load(item?.coverImg?.content?.get(0)?.url).centerCrop().into(helper.getView<View>(R.id.itemImg1) as ImageView)
                        GlideHelper.with(context).load(R.mipmap.default_icon).centerCrop().into(helper.getView<View>(R.id.itemImg2) as ImageView)
                        GlideHelper.with(context).load(R.mipmap.default_icon).centerCrop().into(helper.getView<View>(R.id.itemImg3) as ImageView)
                    }
                    2 -> {
                        GlideHelper.with(context).load(item?.coverImg?.content?.get(0)?.url).centerCrop().into(helper.getView<View>(R.id.itemImg1) as ImageView)
                        GlideHelper.with(context).load(item?.coverImg?.content?.get(1)?.url).centerCrop().into(helper.getView<View>(R.id.itemImg2) as ImageView)
                        GlideHelper.with(context).load(R.mipmap.default_icon).centerCrop().into(helper.getView<View>(R.id.itemImg3) as ImageView)
                    }
                    3 -> {
                        GlideHelper.with(context).load(item?.coverImg?.content?.get(0)?.url).centerCrop().into(helper.getView<View>(R.id.itemImg1) as ImageView)
                        GlideHelper.with(context).load(item?.coverImg?.content?.get(1)?.url).centerCrop().into(helper.getView<View>(R.id.itemImg2) as ImageView)
                        GlideHelper.with(context).load(item?.coverImg?.content?.get(2)?.url).centerCrop().into(helper.getView<View>(R.id.itemImg3) as ImageView)
                    }
                    else -> {}
                }
                //评论
                val commentCount5 = if (item!!.commentAmount > 0) {
                    item!!.commentAmount.toString() + "评"
                } else {
                    "0评"
                }
                val likeCount5 = if (item!!.likeAmount > 0) {
                    " • " + item!!.likeAmount + "赞"
                } else {
                    " • 0赞"
                }
                //回调刷新数据
                WebNewsDetailActivity5.updateCommentCountRefresh(object : IntPairListener{
                    override fun onStart(count: Int) {
                        data[position].commentAmount = count
                        notifyDataSetChanged()
                    }

                    override fun onStop(count: Int) {
                        data[position].likeAmount = count
                        notifyDataSetChanged()
                    }

                })
                helper.getView<TextView>(R.id.news_publish_time0).text = "$commentCount5$likeCount5"
                // Same click flow as type 0: record the index, then, if the throttle allows it,
                // log the event and open the detail activity with the id and the item's JSON.
                helper.itemView.setOnClickListener {
                    //传递给详情页面的数据
                    position = indexOfItem(item)//获取当前item下标
                    if (ClickThrottle.isOneSecondElapsed()) {
                        MobclickAgent.onEventObject(context, "10012", map5 as Map<String, Any>?)
                        val context: Context = helper.convertView.context
                        val intent = Intent()
                        intent.setClass(helper.convertView.context, WebNewsDetailActivity5::class.java)
                        //传递新闻ID
                        intent.putExtra("id", item!!.id)
                        //新闻
                        intent.putExtra("news", item!!.toJson())
                        context.startActivity(intent)
                    }
                }
            }
            6 -> {
                val map4 = HashMap<String, String>()
                map4["首页新闻详情点击"] = "1"
                //专辑 视频
                helper.getView<TextView>(R.id.type6title).text = item?.title
                //评论
                val commentCount = if (item!!.commentAmount > 0) {
                    item!!.commentAmount.toString() + "评"
                } else {
                    "0评"
                }
                val likeCount = if (item!!.likeAmount > 0) {
                    " • " + item!!.likeAmount + "赞"
                } else {
                    " • 0赞"
                }
                //回调刷新数据
                WebNewsDetailActivity5.updateCommentCountRefresh(object : IntPairListener{
                    override fun onStart(count: Int) {
                        data[position].commentAmount = count
                        notifyDataSetChanged()
                    }

                    override fun onStop(count: Int) {
                        data[position].likeAmount = count
                        notifyDataSetChanged()
                    }

                })
                helper.getView<TextView>(R.id.news_publish_time0).text = "$commentCount$likeCount"
                // Same click flow as types 0 and 5, so clicking this row also sets the position
                // used by the count callbacks.
                helper.itemView.setOnClickListener {
                    //传递给详情页面的数据
                    position = indexOfItem(item)//获取当前item下标
                    if (ClickThrottle.isOneSecondElapsed()) {
                        MobclickAgent.onEventObject(context, "10012", map4 as Map<String, Any>?)
                        val context: Context = helper.convertView.context
                        val intent = Intent()
                        intent.setClass(helper.convertView.context, WebNewsDetailActivity5::class.java)
                        //传递新闻ID
                        intent.putExtra("id", item!!.id)
                        //新闻
                        intent.putExtra("news", item!!.toJson())
                        context.startActivity(intent)
                    }
                }
            }
            7 -> {
                val map5 = HashMap<String, String>()
                map5["首页新闻详情点击"] = "1"
                MobclickAgent.onEventObject(context, "10012", map5 as Map<String, Any>?)
                //专题 专辑类型 图片
                val ssb = SpannableString( "  专题   " + item?.title)
                val span1 =  ForegroundColorSpan(Color.parseColor("#f40000"))//需要修改的颜色（颜色代码为红色）
                val span2 = BackgroundColorSpan(Color.parseColor("#ffe9e9"))
                ssb.setSpan(span1, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                ssb.setSpan(span2, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                ssb.setSpan(AbsoluteSizeSpan(15, true), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                helper.getView<TextView>(R.id.type5title).text = ssb
                //三张图片
                GlideHelper.with(context).load(item?.coverImg?.content?.getOrNull(0)?.url).centerCrop().into(helper.getView<View>(R.id.itemImg1) as ImageView)
                GlideHelper.with(context).load(item?.coverImg?.content?.getOrNull(1)?.url).centerCrop().into(helper.getView<View>(R.id.itemImg2) as ImageView)
                GlideHelper.with(context).load(item?.coverImg?.content?.getOrNull(2)?.url).centerCrop().into(helper.getView<View>(R.id.itemImg3) as ImageView)
                //评论
                val commentCount = if (item!!.commentAmount > 0) {
                    item!!.commentAmount.toString() + "评"
                } else {
                    "0评"
                }
                val likeCount = if (item!!.likeAmount > 0) {
                    " • " + item!!.likeAmount + "赞"
                } else {
                    " • 0赞"
                }
                helper.getView<TextView>(R.id.news_publish_time0).text = "$commentCount$likeCount"
                // Unlike types 0, 5 and 6, this row does not change position when it is bound.
                helper.itemView.setOnClickListener(SpecialClickListener(helper, item!!))
            }
            8 -> {
                val map6 = HashMap<String, String>()
                map6["首页新闻详情点击"] = "1"
                MobclickAgent.onEventObject(context, "10012", map6 as Map<String, Any>?)
                //专题 专辑类型 视频
                val ssb = SpannableString( "  专题   " + item?.title)
                val span1 =  ForegroundColorSpan(Color.parseColor("#f40000"))//需要修改的颜色（颜色代码为红色）
                val span2 = BackgroundColorSpan(Color.parseColor("#ffe9e9"))
                ssb.setSpan(span1, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                ssb.setSpan(span2, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                ssb.setSpan(AbsoluteSizeSpan(15, true), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                // Same label layout as types 2 and 7, but written to the type6title view.
                helper.getView<TextView>(R.id.type6title).text =  ssb
                //评论
                val commentCount = if (item!!.commentAmount > 0) {
                    item!!.commentAmount.toString() + "评"
                } else {
                    "0评"
                }
                val likeCount = if (item!!.likeAmount > 0) {
                    " • " + item!!.likeAmount + "赞"
                } else {
                    " • 0赞"
                }
                helper.getView<TextView>(R.id.news_publish_time0).text = "$commentCount$likeCount"
                helper.itemView.setOnClickListener(SpecialEntryClickListener(helper, item!!))
            }
            9 -> {
                // The dislike callbacks in bindDislike look up the row that holds the ad, so the
                // shared position field is not touched on bind.
            var adFrame = helper.getView<FrameLayout>(R.id.news_adv_frame)
                //添加广告
            if( adFrame.childCount == 0) {
                if(item?.csj != null && !item?.csj!!.isEmpty()) {
                    // One ad is picked at random from the item's list, so the same row can show a
                    // different ad each time it is bound fresh.
                    val ad: TTNativeExpressAd = item?.csj!!.get(Random().nextInt(item?.csj!!.size))
                // Only an ad whose imageMode maps to one of the six known constants is attached.
                // An unknown mode shows a toast from getAdItemViewType and leaves the frame empty.
                val itemViewType = getAdItemViewType(ad)
                if (itemViewType == ITEM_VIEW_TYPE_LARGE_PIC_AD
                    || itemViewType == ITEM_VIEW_TYPE_SMALL_PIC_AD
                    || itemViewType == ITEM_VIEW_TYPE_GROUP_PIC_AD
                    || itemViewType == ITEM_VIEW_TYPE_VIDEO
                    || itemViewType == ITEM_VIEW_TYPE_VERTICAL_IMG
                    || itemViewType == ITEM_VIEW_TYPE_VIDEO_VERTICAL
                ) {
                    bindDislike(ad, false)
                    if (ad.expressAdView != null) {
                        helper.getView<FrameLayout>(R.id.news_adv_frame).removeAllViews()
                        // A view can only have one parent, and addView throws if it already has
                        // one. So an express view that is still attached elsewhere is not added
                        // here.
                        if (ad.expressAdView.parent == null) {
                            helper.getView<FrameLayout>(R.id.news_adv_frame).addView(ad.expressAdView)
                        }
                    }
                }
                // Every ad in the list gets an interaction listener and is rendered, not just the
                // one that was picked.
                item?.csj?.forEach {
                    it.setExpressInteractionListener(ExpressAdListener())
                    it.render()
                }


            }
        }
        }
            else -> {
            }
        }
    }


    /**
     * Returns the index of the first row whose csj list contains the ad, matched by equals, or -1
     * when no row has it.
     */
    private fun indexOfAd(ad: TTNativeExpressAd): Int = data.indexOfFirst { it.csj?.contains(ad) == true }

    /**
     * With customStyle true, a DislikeWordDialog is attached only when the ad has filter words,
     * and the method then returns. With false, the SDK's own dislike flow is used. Both paths
     * remove the row that holds the ad and refresh the whole list.
     */
    private fun bindDislike(ad: TTNativeExpressAd, customStyle: Boolean) {
        if (customStyle) {
            //使用custom样式
            val words: MutableList<FilterWord>? = ad.filterWords
            if (words != null && !words.isEmpty()) {
                val dislikeDialog = DislikeWordDialog(mContext, words)
                dislikeDialog.setDislikeItemListener(object : DislikeWordDialog.DislikeItemListener{
                    override fun onItemSelected(item: FilterWord) {
                        // The row is looked up when the user picks an item, because removals since
                        // bind may have moved it. An index of -1, for a row already gone, changes
                        // nothing.
                        val index = indexOfAd(ad)
                        if (index >= 0) {
                            remove(index)
                            notifyDataSetChanged()
                        }
                    }
                })
                ad.setDislikeDialog(dislikeDialog)
            }
            return
        }
        // mContext is cast to Activity, and the cast throws if it is not one. The index lookup
        // happens when an item is selected, the same as on the custom path. Cancel and refuse
        // leave the list unchanged.
        ad.setDislikeCallback(mContext as Activity, object : TTAdDislike.DislikeInteractionCallback {
            override fun onSelected(selectedIndex: Int, value: String) {
                val index = indexOfAd(ad)
                if (index >= 0) {
                    remove(index)
                    notifyDataSetChanged()
                }
            }

            override fun onCancel() {
            }

            override fun onRefuse() {
            }

        })
    }

    /**
     * Maps the SDK's imageMode to one of the six ad constants; for example, 16 gives
     * ITEM_VIEW_TYPE_VIDEO and 15 gives ITEM_VIEW_TYPE_VIDEO_VERTICAL. Any other value shows a
     * long toast each time and returns unknownType.
     */
    fun getAdItemViewType(ad: TTNativeExpressAd): Int {
        var item_view_type: Int
        item_view_type = if (ad.imageMode == 2) {
            ITEM_VIEW_TYPE_LARGE_PIC_AD
        } else if (ad.imageMode == 3) {

            ITEM_VIEW_TYPE_SMALL_PIC_AD
        } else if (ad.imageMode == 4) {

            ITEM_VIEW_TYPE_GROUP_PIC_AD
        } else if (ad.imageMode == 5) {
            ITEM_VIEW_TYPE_VERTICAL_IMG
        } else if (ad.imageMode == 16) {

            ITEM_VIEW_TYPE_VIDEO
        } else if (ad.imageMode == 15) {

            ITEM_VIEW_TYPE_VIDEO_VERTICAL
        } else {
            UtilCodeToastUtils.showLong("图片展示样式错误")
            unknownType
        }
        return item_view_type
    }


    /**
     * The page address ends with the given id, so a null id is written into it as the text "null".
     */
    private fun buildWeb(bean: NewsBean?, id: String?): UMWeb {
        val mWeb = UMWeb("https://api.newsfeed.example/sport-api/v2.3.0/videoDetail.html?id=$id")
//        vedio webpage
        thumb = if (bean?.coverImg != null) {
            val url = bean?.coverImg?.content?.getOrNull(0)?.url
            if (!url.isNullOrEmpty()) {
                UMImage(context, url)
            } else {
                UMImage(context, R.mipmap.ic_launcher)
            }

        } else if (bean?.backImg != null) {
            val url = bean?.backImg?.content?.get(0)?.url
            if (!url.isNullOrEmpty()) {
                UMImage(context, url)
            } else {
                UMImage(context, R.mipmap.ic_launcher)
            }
        } else {
            UMImage(context, R.mipmap.ic_launcher)
        }
        mWeb.setThumb(thumb)  //缩略图
        // The description is the summary cut to its first 50 characters when it is 50 or longer.
        // For example, an 80-character summary gives characters 0 to 49, and a summary of exactly
        // 50 comes out whole. A shorter non-empty summary is used as is, and a null or empty one
        // is replaced by the title.
        if (bean?.summary != null) {
            if ((bean?.summary!!)!!.isNotEmpty()) {
                if ((bean?.summary!!)!!.length >= 50) {
                    val str = bean?.summary!!.substring(0, 50)
                    mWeb.description = str //描述
                } else {
                    mWeb.description = bean?.summary //描述
                }
            } else {
                mWeb.description = bean?.title
            }
        } else {
            mWeb.description = bean?.title
        }

        mWeb.title = bean?.title //标题
        return mWeb
    }

    /**
     * Types 1 to 4 each build a ShareAction on the adapter's Activity, using the same media and
     * shareCallback, and differ only in the SHARE_MEDIA platform. Any other type shares nothing.
     */
    private fun shareToPlatform(web: UMWeb, type: Int) {
        when (type) {
            1 -> //微信
                ShareAction(context)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareCallback)
                        .share()
            2 -> ShareAction(context) //微信朋友
                    .withMedia(web)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(shareCallback)
                    .share()
            3 -> ShareAction(context) //微博
                    .withMedia(web)
                    .setPlatform(SHARE_MEDIA.SINA)
                    .setCallback(shareCallback)
                    .share()
            4 -> ShareAction(context) //qq
                    .withMedia(web)
                    .setPlatform(SHARE_MEDIA.QQ)
                    .setCallback(shareCallback)
                    .share()
        }
    }
}
