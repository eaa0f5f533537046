/*
 * Binds a mixed list of NewsBean items into three row layouts, picked by the view type number (0,
 * 1 or 2) that the multi-item base adapter reports for each row. For each bound row, convert fills
 * in the text and loads the first cover image through GlideHelper, with a default icon as
 * fallback. It also sets a click listener that serializes the item with toJson into an Intent
 * extra. Type 0 rows open WebNewsDetailActivity5, type 1 rows open VideoDetailActivity with the
 * player's current position, and type 2 rows open SpecialActivity.
 */
package com.fl.livesports.fragment.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.activity.SpecialActivity
import com.fl.livesports.activity.VideoDetailActivity
import com.fl.livesports.activity.WebNewsDetailActivity5
import com.fl.livesports.model.NewsBean
import com.fl.livesports.utils.GlideHelper
import com.fl.livesports.utils.TimeUtils
import kotlinx.android.synthetic.main.item_recycleview_type0.view.news_image0
import kotlinx.android.synthetic.main.item_recycleview_type0.view.news_publish_time0
import kotlinx.android.synthetic.main.item_recycleview_type0.view.news_title0
import kotlinx.android.synthetic.main.item_recycleview_type2.view.news_image2
import kotlinx.android.synthetic.main.item_recycleview_type2.view.news_publish_time2
import kotlinx.android.synthetic.main.item_recycleview_type2.view.news_title2
import kotlinx.android.synthetic.main.item_video_recycleview_type.view.comment_count_text
import kotlinx.android.synthetic.main.item_video_recycleview_type.view.like_count
import kotlinx.android.synthetic.main.item_video_recycleview_type.view.news_title1
import kotlinx.android.synthetic.main.item_video_recycleview_type.view.share_news
import kotlinx.android.synthetic.main.item_video_recycleview_type.view.videoplayer

/**
 * The data list goes to the base adapter, which holds it and calls convert once per visible row as
 * rows are created or recycled.
 */
class PubVideoFragmentAdapter(context: Activity,data: MutableList<NewsBean>) : BaseMultiItemQuickAdapter<NewsBean, BaseViewHolder>(data) {

    /**
     * Each type number is paired with its row layout here, and the branches of the when in convert
     * must use these same three numbers and layouts.
     */
    init {
        this.addItemType(0, R.layout.item_recycleview_type0)
        this.addItemType(1, R.layout.item_video_recycleview_type)
        this.addItemType(2, R.layout.item_recycleview_type2)
    }

    override fun convert(helper: BaseViewHolder, item: NewsBean?) {

        when (helper.itemViewType) {
            0 -> {
                helper.itemView.news_title0.text = item?.title
                // The comment count is appended only when it is above zero. For example, 3
                // comments gives "<friendly time>  •  3评", while 0 comments shows the friendly
                // time alone. The item!! makes a null item throw here, so the earlier item?.title
                // guard does not prevent that.
                helper.itemView.news_publish_time0.text = if (item!!.commentAmount>0) TimeUtils.toFriendlyTimeAgo(item.publishTime)+"  •  "+item.commentAmount+"评" else "${TimeUtils.toFriendlyTimeAgo(item.publishTime)}"

                // The listener is set again on every bind, so a recycled view always opens the
                // item it currently shows rather than the one it showed before.
                helper.itemView.setOnClickListener{
                    val context: Context =helper.convertView.context
                    val intent: Intent = Intent()
                    intent.setClass(helper.convertView.context,WebNewsDetailActivity5::class.java)
                    intent.putExtra("id",item?.id)
                    intent.putExtra("news",item?.toJson())
                    context.startActivity(intent)
                }


                // The elvis operator binds tighter than >, so this reads (size ?: 0) > 0. A null
                // coverImg, a null content or an empty list all take the else branch.
                if (item.coverImg?.content?.size  ?: 0>0){
                    val picUrl = "${item.coverImg?.content!![0].url}"
                    GlideHelper.with(helper.itemView.news_image0).load(picUrl).centerCrop().error(R.mipmap.default_icon).placeholder(R.mipmap.default_icon).into(helper.itemView.news_image0)
                }else{
                    // A load is still issued into the view, so a recycled row shows the default
                    // icon instead of keeping the previous row's picture.
                    GlideHelper.with(helper.itemView.news_image0).load("").centerCrop().error(R.mipmap.default_icon).placeholder(R.mipmap.default_icon).into(helper.itemView.news_image0)

                }
            }

         1 -> {

                helper.itemView.news_title1.text = item?.title
                helper.itemView.like_count.text = "${item?.likeAmount}"
                helper.itemView.comment_count_text.text = "${item?.commentAmount}"
                helper.itemView.share_news.setOnClickListener {  }
                //设置封面url
                if (item?.coverImg!=null){
                    // When a cover object exists but has no entries, the first video URL is used
                    // as the poster source.
                    if (item.coverImg?.content?.size  ?: 0>0 ){
                        GlideHelper.with(helper.itemView.videoplayer.posterImageView).load("${item.coverImg?.content!![0].url}").placeholder(R.mipmap.default_big_icon).into(helper.itemView.videoplayer.posterImageView)
                    }else{
                        GlideHelper.with(helper.itemView.videoplayer.posterImageView).load(item.vdoUrl?.content?.firstOrNull()?.url ?: "").placeholder(R.mipmap.default_big_icon).into(helper.itemView.videoplayer.posterImageView)
                    }

                }
                else if (item?.vdoUrl!=null){
                    // This path sets no placeholder, unlike the cover path above.
                    GlideHelper.with(helper.itemView.videoplayer.posterImageView).load(item.vdoUrl?.content?.firstOrNull()?.url ?: "").into(helper.itemView.videoplayer.posterImageView)
                }
                //视频总内容
                if (item?.vdoUrl?.content?.size  ?: 0>0){
                    // The player is set up only when a video URL exists. Otherwise it keeps
                    // whatever state the recycled view last had.
                    val ul = item?.vdoUrl?.content!![0].url
                    helper.itemView.videoplayer.setUp(ul, "", 0)
                    // The adapter position is stored on the player so it knows which list row it
                    // belongs to.
                    helper.itemView.videoplayer.positionInList = helper.adapterPosition
                }

                helper.itemView.share_news.setOnClickListener{ }
                helper.itemView.setOnClickListener{
                    var context=helper.convertView.context
                    var intent= Intent()
                    intent.setClass(helper.convertView.context,VideoDetailActivity::class.java)
                    intent.putExtra("videoDetail",item?.toJson())
                    // The playback position is read at click time and sent as seekTime, so the
                    // detail screen receives the point the inline player had reached.
                    val seektime=helper.itemView.videoplayer.getCurrentPositionWhenPlaying()
                    intent.putExtra("seekTime",seektime)
                    intent.putExtra("id",item?.id)
                    context.startActivity(intent)
                }
            }

            2 -> {
                helper.itemView.news_title2.text = "           ${item?.title}"
                helper.itemView.news_publish_time2.text = if (item!!.commentAmount>0) TimeUtils.toFriendlyTimeAgo(item.publishTime)+"  •  "+item.commentAmount+"评" else "${TimeUtils.toFriendlyTimeAgo(item.publishTime)}"
                if (item.coverImg?.content?.size  ?: 0>0){
                    val picUrl = "${item.coverImg?.content!![0].url}"
                    GlideHelper.with(helper.itemView.news_image2).load(picUrl).centerCrop().error(R.mipmap.default_icon).placeholder(R.mipmap.default_icon).into(helper.itemView.news_image2)
                }else{
                    GlideHelper.with(helper.itemView.news_image2).load("").centerCrop().error(R.mipmap.default_icon).placeholder(R.mipmap.default_icon).into(helper.itemView.news_image2)
                }
                // Unlike the other two types, only the JSON is passed here, with no separate id
                // extra.
                helper.itemView.setOnClickListener{
                    val context: Context =helper.convertView.context
                    val intent: Intent = Intent()
                    intent.setClass(helper.convertView.context, SpecialActivity::class.java)
                    intent.putExtra("special",item?.toJson())
                    context.startActivity(intent)
                }
            }
        }
    }
}
