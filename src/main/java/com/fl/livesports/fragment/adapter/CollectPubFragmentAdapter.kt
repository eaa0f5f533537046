/*
 * Binds a user's collected items into a list with three row layouts chosen by item type: type 0 is
 * a news row with a cover image, type 1 a video row with an embedded player, and type 2 a special
 * row. Each bind attaches click listeners, written as small private classes, that open the
 * matching detail activity and pass the item as JSON. News and video rows have a swipe menu whose
 * delete button posts a cancel-collect request built from the stored user's id and the item's news
 * id. The row is removed from the adapter's data only when the reply has code 200 and an ok body.
 */
package com.fl.livesports.fragment.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cn.jzvd.JzvdStd
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.activity.SpecialActivity
import com.fl.livesports.activity.VideoDetailActivity
import com.fl.livesports.activity.WebNewsDetailActivity5
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.NewsBean
import com.fl.livesports.model.RequestCollect
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.GlideHelper
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.TimeUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import okhttp3.Request

/**
 * Rows are typed through the library's multi-item support, and convert handles only the three
 * types registered in init; the context parameter is not read anywhere in the class.
 */
class CollectPubFragmentAdapter(context: Activity, data: MutableList<NewsBean>) :
    BaseMultiItemQuickAdapter<NewsBean, BaseViewHolder>(data) {

    /**
     * Each number registered here must match a branch in convert, because the branch looks up view
     * ids that exist only in that type's layout.
     */
    init {
        addItemType(0, R.layout.collect_item_recycleview_type0)
        addItemType(1, R.layout.collect_item_recycleview_type1)
        addItemType(2, R.layout.item_recycleview_type2)
    }





    /**
     * Rows are recycled, so every branch sets its listeners again on each bind; this keeps them
     * pointing at the current holder and item rather than at an item the row showed earlier.
     */
    override fun convert(helper: BaseViewHolder, item: NewsBean?) {
        when (helper.itemViewType) {
            0 -> {

                helper.itemView.findViewById<TextView>(R.id.news_title0).text = item?.title

                // When the comment count is above zero, the separator, the count and a suffix are
                // added after the relative time. For example, a count of 12 gives the time, a dot
                // and 12 with the suffix, while a count of 0 gives the time alone. After the
                // non-null assertion here, the branch treats item as non-null.
                helper.itemView.findViewById<TextView>(R.id.news_publish_time0).text = if(item!!.commentAmount>0) TimeUtils.toFriendlyTimeAgo(item.publishTime.toString())+"  •  "+item.commentAmount+"评" else TimeUtils.toFriendlyTimeAgo(item.publishTime.toString()).toString() //发布时间

                // The swipe layout is looked up at click time and passed along so the menu can be
                // closed once the removal succeeds.
                helper.itemView.findViewById<Button>(R.id.btnDelete0)
                    .setOnClickListener {
                        val swipeMenuLayout = helper.itemView.findViewById<SwipeMenuLayout>(R.id.swipeMenuLayout0)
                        cancelCollect(helper, item, swipeMenuLayout)
                    }

                // The title layout and the whole row open the same web news screen with the same
                // extras, so a tap lands the same way wherever it falls on the row.
                helper.itemView.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.layout0).setOnClickListener(OpenWebNewsTitleListener(helper, item))


                helper.itemView.setOnClickListener(OpenWebNewsItemListener(helper, item))

                //图片
                if (item?.coverImg?.content?.size?:0 > 0) {
                    // The first cover entry is used, with a query appended that asks for a 640 by
                    // 360 resize; the default icon is shown while loading and on error.
                    GlideHelper.with(helper.itemView.findViewById<ImageView>(R.id.news_image0)).load(item.coverImg?.content!![0].url + "?x-oss-process=image/resize,h_640,w_360").centerCrop().error(R.mipmap.default_icon).placeholder(R.mipmap.default_icon).into(helper.itemView.findViewById<ImageView>(R.id.news_image0))
                } else {
                    GlideHelper.with(helper.itemView.findViewById<ImageView>(R.id.news_image0)).load("").centerCrop().error(R.mipmap.default_icon).placeholder(R.mipmap.default_icon).into(helper.itemView.findViewById<ImageView>(R.id.news_image0))
                }
            }
            1 -> {

                helper.itemView.findViewById<TextView>(R.id.news_title1).text = item?.title

                //视频封面图
                if (item?.coverImg != null) {
                    // If the cover object exists but its list is empty, the first video URL is
                    // used as the poster source instead.
                    if (item.coverImg?.content?.size?:0 > 0) {
                        GlideHelper.with(helper.itemView.findViewById<JzvdStd>(R.id.videoplayer).posterImageView).load(item.coverImg?.content!![0].url.toString()).placeholder(R.mipmap.default_big_icon).into(helper.itemView.findViewById<JzvdStd>(R.id.videoplayer).posterImageView)
                    } else {
                        GlideHelper.with(helper.itemView.findViewById<JzvdStd>(R.id.videoplayer).posterImageView).load(item.vdoUrl?.content?.getOrNull(0)?.url).placeholder(R.mipmap.default_big_icon).into(helper.itemView.findViewById<JzvdStd>(R.id.videoplayer).posterImageView)
                    }
                } else if (item?.vdoUrl != null) {
                    GlideHelper.with(helper.itemView.findViewById<JzvdStd>(R.id.videoplayer).posterImageView).load(item.vdoUrl?.content?.getOrNull(0)?.url).into(helper.itemView.findViewById<JzvdStd>(R.id.videoplayer).posterImageView)
                }

                //显示视频
                if (item?.vdoUrl?.content?.size?:0 > 0) {

                    // Only the first video entry is loaded into the player, and only when at least
                    // one entry exists.
                    helper.itemView.findViewById<JzvdStd>(R.id.videoplayer).setUp(item?.vdoUrl?.content!![0].url, "", 0)
                    // The holder's adapter position is stored on the player so the player can be
                    // matched to its row in the list.
                    helper.itemView.findViewById<JzvdStd>(R.id.videoplayer).positionInList = helper.adapterPosition
                }
                // The player itself is made non-clickable, and its poster and start button are
                // given listeners that open the detail screen instead of playing inside the row.
                helper.itemView.findViewById<JzvdStd>(R.id.videoplayer).isClickable = false
                helper.itemView.findViewById<JzvdStd>(R.id.videoplayer).posterImageView.setOnClickListener(OpenVideoThumbListener(helper, item))
                helper.itemView.findViewById<JzvdStd>(R.id.videoplayer).startButton.setOnClickListener(OpenVideoControlListener(helper, item))


                helper.itemView.findViewById<Button>(R.id.btnDelete).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {

                        val swipeMenuLayout = helper.itemView.findViewById<SwipeMenuLayout>(R.id.swipeMenuLayout)
                        // The item is asserted non-null here because cancelVideoCollect
                        // immediately reads its news id.
                        cancelVideoCollect(helper, item!!, swipeMenuLayout)
                    }
                })

                helper.itemView.findViewById<androidx.appcompat.widget.LinearLayoutCompat>(R.id.layout).setOnClickListener(OpenVideoLayoutListener(helper, item))


                helper.itemView.setOnClickListener(OpenVideoItemListener(helper, item))
            }
            2 -> {
                helper.itemView.findViewById<TextView>(R.id.news_title2).text = "           " + item?.title //标题


                helper.itemView.findViewById<TextView>(R.id.news_publish_time2).text = if(item!!.commentAmount>0) TimeUtils.toFriendlyTimeAgo(item.publishTime.toString())+"  •  "+item.commentAmount+"评" else TimeUtils.toFriendlyTimeAgo(item.publishTime.toString()).toString() //发布时间


                // In special rows, only the whole row is clickable; it opens the special screen.
                helper.itemView.setOnClickListener(OpenSpecialListener(helper, item))

                //图片
                if (item.coverImg?.content?.size?:0 > 0) {
                    GlideHelper.with(helper.itemView.findViewById<ImageView>(R.id.news_image2)).load(item.coverImg?.content!!.get(0).url + "?x-oss-process=image/resize,h_640,w_360").centerCrop().error(R.mipmap.default_icon).placeholder(R.mipmap.default_icon).into(helper.itemView.findViewById<ImageView>(R.id.news_image2))
                } else {
                    GlideHelper.with(helper.itemView.findViewById<ImageView>(R.id.news_image2)).load("").centerCrop().error(R.mipmap.default_icon).placeholder(R.mipmap.default_icon).into(helper.itemView.findViewById<ImageView>(R.id.news_image2))
                }
            }
        }
    }

    /**
     * The stored user JSON is read from preferences and turned into a request body together with
     * the item's news id, then posted. On success the item is found by identity (===), so only
     * this exact instance is removed, even if another entry has equal fields.
     */
    private fun cancelCollect(helper: BaseViewHolder, item: NewsBean?, swipeMenuLayout: SwipeMenuLayout) {
        val context: Context = helper.itemView.getContext()

        val userString = SPUtils[context, "user", ""].toString()
        val gson = Gson()
        val user = gson.fromJson(userString, UserBean::class.java)

        val requestCollect = RequestCollect(item?.newsId!!, user.id)
        val userJson = Gson().toJson(requestCollect)
        val url = "https://api.sports-app.example/sport-api/v2.3.0/news/cancelCollect"
        HttpClient.post(url, userJson, object : ResultCallback<BaseData>() {


            override fun onSuccess(response: BaseData) {
                logE(response.data)
                // Two checks must pass: the transport code must be 200, and the data field, cast
                // to a String and parsed, must report ok. If data is not a String, the cast
                // throws.
                if (response.code == 200) {

                    val responseDataBean = Gson().fromJson(response.data as String, ResponseDataBean::class.java)
                    if (responseDataBean.ok) {

                        // The row holding this item is looked up and removed when the response
                        // arrives. The full refresh then rebinds every row so the positions held
                        // by the listeners stay current.
                        val index = data.indexOfFirst { it === item }
                        // A negative index means the item is no longer in the list, for example
                        // after a second tap on delete once the first removal went through.
                        // Nothing is removed then, but the list is still refreshed.
                        if (index >= 0) data.removeAt(index)
                        notifyDataSetChanged()
                        // The menu that revealed the delete button is closed after the refresh.
                        swipeMenuLayout.quickClose()

                    } else {

                        // The server's own message is shown when the request arrived but was
                        // refused.
                        ToastUtils.showShort(responseDataBean.msg.toString())
                    }
                } else {

                    // For any code other than 200, only the numeric code is shown to the user.
                    ToastUtils.showShort(response.code.toString())
                }
            }

            // Failures are only logged, so the row stays in the list and its swipe menu stays
            // open.
            override fun onError(request: Request, e: Exception) {
                logE(e)
            }
        })
    }

    /**
     * This runs the same request, identity lookup and removal as cancelCollect, but it is called
     * from the video row's delete button.
     */
    private fun cancelVideoCollect(helper: BaseViewHolder, item: NewsBean?, swipeMenuLayout: SwipeMenuLayout) {
        val context: Context = helper.itemView.getContext()

        val userString = SPUtils[context, "user", ""].toString()
        val gson = Gson()
        val user = gson.fromJson(userString, UserBean::class.java)

        val requestCollect = RequestCollect(item?.newsId!!, user.id)
        val userJson = Gson().toJson(requestCollect)
        val url = "https://api.sports-app.example/sport-api/v2.3.0/news/cancelCollect"
        HttpClient.post(url, userJson, object : ResultCallback<BaseData>() {


            override fun onSuccess(response: BaseData) {
                logE(response.data)
                if (response.code == 200) {

                    val responseDataBean = Gson().fromJson(response.data as String, ResponseDataBean::class.java)
                    if (responseDataBean.ok) {
                        val index = data.indexOfFirst { it === item }
                        if (index >= 0) data.removeAt(index)
                        notifyDataSetChanged()
                        swipeMenuLayout.quickClose()

                    } else {

                        ToastUtils.showShort(responseDataBean.msg.toString())
                    }
                } else {

                    ToastUtils.showShort(response.code.toString())
                }
            }

            override fun onError(request: Request, e: Exception) {
                logE(e)
            }
        })
    }


    /**
     * The whole item is passed as JSON under the special key, and the context is taken from the
     * holder's view at the moment of the click.
     */
    private class OpenSpecialListener(private val helper: BaseViewHolder, private val item: NewsBean?) : View.OnClickListener {
        override fun onClick(view: View) {
            val context = helper.convertView.context
            val intent = Intent()
            intent.setClass(helper.convertView.context, SpecialActivity::class.java)
            intent.putExtra("special", item?.toJson())
            context.startActivity(intent)
        }
    }

    /**
     * The player's current play position is read at click time and sent as seekTime, so the detail
     * screen receives where playback had reached in the row.
     */
    private class OpenVideoThumbListener(private val helper: BaseViewHolder, private val item: NewsBean?) : View.OnClickListener {

        override fun onClick(view: View) {
            val context = helper.convertView.context
            val intent = Intent()
            intent.setClass(helper.convertView.context, VideoDetailActivity::class.java)
            intent.putExtra("videoDetail", item?.toJson())
            intent.putExtra("seekTime", helper.itemView.findViewById<JzvdStd>(R.id.videoplayer).currentPositionWhenPlaying)
            intent.putExtra("id", item?.newsId)
            context.startActivity(intent)


        }
    }

    /**
     * This sends the same extras as the poster listener, but it is attached to the player's start
     * button.
     */
    private class OpenVideoControlListener(private val helper: BaseViewHolder, private val item: NewsBean?) : View.OnClickListener {

        override fun onClick(view: View) {
            val context = helper.convertView.context
            val intent = Intent()
            intent.setClass(helper.convertView.context, VideoDetailActivity::class.java)
            intent.putExtra("videoDetail", item?.toJson())
            intent.putExtra("seekTime", helper.itemView.findViewById<JzvdStd>(R.id.videoplayer).currentPositionWhenPlaying)
            intent.putExtra("id", item?.newsId)
            context.startActivity(intent)


        }
    }

    /**
     * This is attached to the video row's layout and sends the same three extras as the other
     * video listeners.
     */
    private class OpenVideoLayoutListener(private val helper: BaseViewHolder, private val item: NewsBean?) : View.OnClickListener {


        override fun onClick(view: View) {
            val context = helper.convertView.context
            val intent = Intent()
            intent.setClass(helper.convertView.context, VideoDetailActivity::class.java)
            intent.putExtra("videoDetail", item?.toJson())
            intent.putExtra("seekTime", helper.itemView.findViewById<JzvdStd>(R.id.videoplayer).currentPositionWhenPlaying)
            intent.putExtra("id", item?.newsId)
            context.startActivity(intent)
        }
    }

    /**
     * This handles taps on the rest of the video row, with the same extras, including the play
     * position read from the row's player.
     */
    private class OpenVideoItemListener(private val helper: BaseViewHolder, private val item: NewsBean?) : View.OnClickListener {


        override fun onClick(view: View) {
            val context = helper.convertView.context
            val intent = Intent()
            intent.setClass(helper.convertView.context, VideoDetailActivity::class.java)
            intent.putExtra("videoDetail", item?.toJson())
            intent.putExtra("seekTime", helper.itemView.findViewById<JzvdStd>(R.id.videoplayer).currentPositionWhenPlaying)
            intent.putExtra("id", item?.newsId)
            context.startActivity(intent)
        }
    }

    /**
     * The news id and the full item JSON are both passed, so the web detail screen receives the id
     * as well as the serialised item.
     */
    private class OpenWebNewsTitleListener(private val helper: BaseViewHolder, private val item: NewsBean?) : View.OnClickListener {
         override fun onClick(view: View) {
            val context = helper.convertView.context
            val intent = Intent()
            intent.setClass(helper.convertView.context, WebNewsDetailActivity5::class.java)
            intent.putExtra("id", item?.newsId)
            intent.putExtra("news", item?.toJson())
            context.startActivity(intent)
        }
    }

    /**
     * This is the whole-row counterpart of the title listener and starts the same screen with
     * identical extras.
     */
    private class OpenWebNewsItemListener(private val helper: BaseViewHolder, private val item: NewsBean?) : View.OnClickListener {


        override fun onClick(view: View) {

            val context = helper.convertView.context
            val intent = Intent()
            intent.setClass(helper.convertView.context, WebNewsDetailActivity5::class.java)
            intent.putExtra("id", item?.newsId)
            intent.putExtra("news", item?.toJson())
            context.startActivity(intent)
        }
    }
}
