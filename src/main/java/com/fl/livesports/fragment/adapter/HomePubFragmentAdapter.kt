/*
 * Binds the home recommendation feed, choosing a row layout from each item's newsDto type and
 * filling it from that NewsBean. getDefItemViewType maps the type to a key of layouts,
 * onCreateDefViewHolder inflates the matching layout, and convert binds titles, counts, covers,
 * video, ads and click handlers per type. Detail clicks go through opening, which runs the detail
 * launcher and then reports the position to the OnAdapterItemListener; like taps on video rows
 * post a like or unlike request and report onLikeClick after success.
 */
package com.fl.livesports.fragment.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.jzvd.JzvdStd
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.activity.AdvertiseWebViewActivity
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.fragment.LikeRequestCallback
import com.fl.livesports.fragment.UnlikeRequestCallback
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.NewsBean
import com.fl.livesports.model.NewsFirst
import com.fl.livesports.model.RequestLike
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.GlideHelper
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.SPUtils
import com.google.gson.Gson
import okhttp3.Request

/**
 * 首页推荐流: 行类型取 newsDto.type.value (PublicFragment 已按 appStyle 换算), 布局同 NewsListAdapter
 */
class HomePubFragmentAdapter(val context: Activity, data: MutableList<NewsFirst.DataBean.DetailDtoListBean>) :
    BaseQuickAdapter<NewsFirst.DataBean.DetailDtoListBean, BaseViewHolder>(data) {

    /**
     * Optional; when unset, clicks still open detail but nothing is reported.
     */
    private var listener: OnAdapterItemListener? = null

    interface OnAdapterItemListener {
        fun onItemClick(position: Int)
        fun onLikeClick(position: Int)
    }

    fun setOnAdapterItemListener(listener: OnAdapterItemListener) {
        this.listener = listener
    }

    /**
     * Row type to layout; types 0 to 9 are the only view types the adapter produces.
     */
    private val layouts = mapOf(
        0 to R.layout.item_recycleview_type0, 1 to R.layout.item_recycleview_type_video,
        2 to R.layout.item_recycleview_type2, 3 to R.layout.item_recycle_news_adv,
        4 to R.layout.item_video_recycleview_type_adv, 5 to R.layout.item_recycleview_type_5,
        6 to R.layout.item_recycleview_type_6, 7 to R.layout.item_recycleview_type_7,
        8 to R.layout.item_recycleview_type_8, 9 to R.layout.item_csj_news_adv
    )

    override fun getDefItemViewType(position: Int): Int {
        val type = mData[position].newsDto?.type?.value ?: 0
        // A null or unknown type falls back to 0, so type 12 renders with the plain news layout.
        return if (layouts.containsKey(type)) type else 0
    }

    /**
     * Any view type missing from layouts falls back to the type-0 layout.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        createBaseViewHolder(parent, layouts[viewType] ?: R.layout.item_recycleview_type0)

    //"N评 • M赞"
    private fun counts(news: NewsBean): String =
        (if (news.commentAmount > 0) "${news.commentAmount}评" else "0评") +
                (if (news.likeAmount > 0) " • ${news.likeAmount}赞" else " • 0赞")

    /**
     * Null when the item has fewer cover images than index + 1.
     */
    private fun cover(news: NewsBean, index: Int): String? = news.coverImg?.content?.getOrNull(index)?.url

    //点开详情, 再报 onItemClick
    private fun opening(helper: BaseViewHolder, open: View.OnClickListener) = View.OnClickListener {
        // Detail is opened first, then the listener gets the adapter position at tap time.
        open.onClick(it)
        listener?.onItemClick(helper.adapterPosition)
    }

    override fun convert(helper: BaseViewHolder, item: NewsFirst.DataBean.DetailDtoListBean) {
        // Items without newsDto are not bound.
        val news = item.newsDto ?: return
        when (helper.itemViewType) {
            0 -> {
                helper.getView<TextView>(R.id.news_title0).text = news.title
                // counts gives, for 3 comments and no likes, 3评 • 0赞; zero or negative counts show
                // as 0.
                helper.getView<TextView>(R.id.news_publish_time0).text = counts(news)
                GlideHelper.with(context).load(cover(news, 0) ?: "").centerCrop().placeholder(R.mipmap.default_icon)
                    .error(R.mipmap.default_icon).into(helper.getView<ImageView>(R.id.news_image0))
                helper.itemView.setOnClickListener(opening(helper, NewsDetailClickListener(helper, item)))
            }
            1 -> {
                helper.getView<TextView>(R.id.news_title1).text = news.title
                helper.getView<TextView>(R.id.root_com_lik_time).text = counts(news)
                // Zero comments show the word 评论 instead of a number.
                helper.getView<TextView>(R.id.videoCommentNum).text =
                    if (news.commentAmount > 0) news.commentAmount.toString() else "评论"
                helper.getView<ImageView>(R.id.itemVideoGoodImg)
                    .setImageResource(if (news.like) R.mipmap.liked_small else R.mipmap.like_small)
                helper.getView<TextView>(R.id.itemVideoGoodNum).text = news.likeAmount.toString()
                val player = helper.getView<JzvdStd>(R.id.videoplayer)
                // The player is set up only when the item has a video URL.
                news.vdoUrl?.content?.getOrNull(0)?.url?.let { player.setUp(it, "", 0) }
                GlideHelper.with(context).load(cover(news, 0) ?: "").error(R.mipmap.default_big_icon).into(player.posterImageView)
                // Both the title and the comment area open the video detail and report
                // onItemClick.
                helper.getView<TextView>(R.id.news_title1).setOnClickListener(opening(helper, VideoDetailLaunchListener(helper, item)))
                helper.getView<View>(R.id.itemVideocomment).setOnClickListener(opening(helper, VideoDetailLaunchListener(helper, item)))
                // 同 NewsListAdapter 的 LikeClickListener: 按 like 加或取消, 游客去登录; 答复后报 onLikeClick
                helper.getView<View>(R.id.itemVideoGood).setOnClickListener {
                    val img = helper.getView<ImageView>(R.id.itemVideoGoodImg)
                    val num = helper.getView<TextView>(R.id.itemVideoGoodNum)
                    // The callback is picked from news.like at tap time and is given the icon and
                    // count views.
                    val done = if (news.like) UnlikeRequestCallback(img, news, num) else LikeRequestCallback(img, news, num)
                    when {
                        // Network is checked first, then login; only a connected, logged-in user
                        // posts, sending 1, the news id and the saved user's id to cancelLike or
                        // addNewsLike as news.like decides.
                        !NetworkUtils.isNetworkAvailable(context) -> ToastUtils.showShort("网络不给力")
                        !SportsApplication.isLogin() -> context.startActivity(Intent(context, LoginActivity::class.java))
                        else -> HttpClient.post("https://api.service.example/sport-api/v2.3.0/news/" + (if (news.like) "cancelLike" else "addNewsLike"),
                            Gson().toJson(RequestLike(1, news.id.toString(), Gson().fromJson(SPUtils.get(context, "user", "").toString(), UserBean::class.java).id)),
                            object : ResultCallback<BaseData>() {
                                override fun onError(request: Request, exception: Exception) = done.onError(request, exception)
                                override fun onSuccess(response: BaseData) {
                                    done.onSuccess(response)
                                    // onLikeClick fires only on success, after the callback has
                                    // run.
                                    listener?.onLikeClick(helper.adapterPosition)
                                }
                            })
                    }
                }
            }
            2 -> {
                // Type 2 is a topic row with the 专题 prefix, and its click does not report
                // onItemClick.
                helper.getView<TextView>(R.id.news_title2).text = "  专题   " + news.title
                helper.getView<TextView>(R.id.news_publish_time2).text = counts(news)
                GlideHelper.with(context).load(cover(news, 0) ?: "").centerCrop().placeholder(R.mipmap.default_icon)
                    .error(R.mipmap.default_icon).into(helper.getView<ImageView>(R.id.news_image2))
                helper.itemView.setOnClickListener(SpecialTopicClickListener(helper, news))
            }
            3, 4 -> {
                // Types 3 and 4 share ad handling but use different title views, and only type 3
                // loads an ad image, from vdoSdUrl.
                helper.getView<TextView>(if (helper.itemViewType == 3) R.id.news_adv_title else R.id.news_title1).text = news.title
                helper.getView<TextView>(R.id.news_adv_name).text = news.summary
                if (helper.itemViewType == 3) GlideHelper.with(context).load(news.vdoSdUrl).into(helper.getView<ImageView>(R.id.news_adv_img))
                helper.itemView.setOnClickListener {
                    // Tapping an ad opens its linkUrl in the web activity.
                    context.startActivity(Intent(context, AdvertiseWebViewActivity::class.java).putExtra("url", news.linkUrl))
                }
            }
            5, 7 -> {
                helper.getView<TextView>(R.id.type5title).text = if (helper.itemViewType == 7) "  专题   " + news.title else news.title
                helper.getView<TextView>(R.id.news_publish_time0).text = counts(news)
                // Loads cover images 0, 1 and 2 into the three slots; missing ones load an empty
                // string.
                listOf(R.id.itemImg1, R.id.itemImg2, R.id.itemImg3).forEachIndexed { i, id ->
                    GlideHelper.with(context).load(cover(news, i) ?: "").centerCrop().error(R.mipmap.default_icon)
                        .into(helper.getView<ImageView>(id))
                }
                // Type 7 opens the topic and skips onItemClick; type 5 opens news detail and
                // reports it.
                helper.itemView.setOnClickListener(
                    if (helper.itemViewType == 7) SpecialClickListener(helper, news) else opening(helper, NewsDetailClickListener(helper, item)))
            }
            6, 8 -> {
                helper.getView<TextView>(R.id.type6title).text = if (helper.itemViewType == 8) "  专题   " + news.title else news.title
                helper.getView<TextView>(R.id.news_publish_time0).text = counts(news)
                // Type 8 opens the topic entry; type 6 opens news detail and reports onItemClick.
                helper.itemView.setOnClickListener(
                    if (helper.itemViewType == 8) SpecialEntryClickListener(helper, news) else opening(helper, NewsDetailClickListener(helper, item)))
            }
        }
    }
}
