/*
 * Binds a home news feed list, picking one of seven row layouts by each item's view type and
 * filling titles, cover images and comment and like counts from NewsBean. Each row's click opens a
 * detail screen with the item passed as JSON, but only when ClickThrottle.isOneSecondElapsed()
 * allows it. Article rows (types 0, 5, 6) also register a callback with WebNewsDetailActivity5
 * that writes new counts back into the list. That callback relies on the shared position field,
 * which the article row's click handler sets just before the detail screen is opened, so the two
 * must stay in step.
 */
package com.fl.livesports.fragment.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.activity.SpecialActivity
import com.fl.livesports.activity.VideoDetailActivity
import com.fl.livesports.activity.WebNewsDetailActivity5
import com.fl.livesports.activity.listener.IntPairListener
import com.fl.livesports.model.NewsBean
import com.fl.livesports.utils.BaseMultiItemsQuickAdapter
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.GlideHelper
import com.fl.livesports.utils.W16H9ImageView
import com.umeng.analytics.MobclickAgent

/**
 * Adapter for a multi-type news list; context is the hosting Activity, used for image loading and
 * analytics events, while detail screens are started from the row view's own context.
 */
class NewsAdapter(var context: Activity, data: List<NewsBean>) :
    BaseMultiItemsQuickAdapter<NewsBean, BaseViewHolder>(data) {
    /**
     * Maps each view type to its row layout. Types 3 and 4 have no layout here, and convert has no
     * branch for them either.
     */
    init {
        addItemType(0, R.layout.item_recycleview_type0)
        addItemType(1, R.layout.item_recycleview_type1)
        addItemType(2, R.layout.item_recycleview_type2)
        addItemType(5, R.layout.item_recycleview_type_5)
        addItemType(6, R.layout.item_recycleview_type_6)
        addItemType(7, R.layout.item_recycleview_type_7)
        addItemType(8, R.layout.item_recycleview_type_8)
    }

    /**
     * Index of the article row last clicked, read later by the count callbacks registered in
     * convert. It is a single adapter-wide value, so only the most recently clicked row receives
     * updates.
     */
    var position = 0

    /**
     * Dispatches on the row's view type. Every branch except type 1 forces item with !!, so a null
     * item throws there. Type 1 reads it only through safe calls or after a null check.
     */
    override fun convert(helper: BaseViewHolder, item: NewsBean?) {
        when (helper.itemViewType) {
            // Special-topic row without images: labelled title, counts, and a click that opens
            // SpecialActivity.
            8 -> {
                val configMap = HashMap<String, Any>()
                configMap["首页新闻详情点击"] = "1"
                // The prefix "  专题   " is 7 characters: 2 spaces, a 2-character label, then 3
                // spaces. The color and background spans cover indices 0 to 5, which is the
                // leading spaces, the label and two of the trailing spaces.
                val spanString = SpannableString("  专题   ${item?.title}")
                val colorSpan = ForegroundColorSpan(Color.parseColor("#f40000"))
                val bgSpan = BackgroundColorSpan(Color.parseColor("#ffe9e9"))
                spanString.setSpan(colorSpan, 0, 6, SPAN_INCLUSIVE_EXCLUSIVE)
                spanString.setSpan(bgSpan, 0, 6, SPAN_INCLUSIVE_EXCLUSIVE)
                // The 15dp size (true means the unit is dip) covers only indices 0 to 3, the
                // leading spaces and the label, so the title text keeps the TextView's own size.
                spanString.setSpan(AbsoluteSizeSpan(15, true), 0, 4, SPAN_EXCLUSIVE_EXCLUSIVE)
                helper.itemView.findViewById<TextView>(R.id.type6title).text = spanString

                // Counts of zero or below both show as 0. For example, commentAmount 12 and
                // likeAmount 0 give "12评 • 0赞".
                val commentCount = if (item!!.commentAmount > 0) "${item.commentAmount}评" else "0评"
                val likeCount = if (item.likeAmount > 0) " • ${item.likeAmount}赞" else " • 0赞"
                helper.itemView.findViewById<TextView>(R.id.news_publish_time0).text = "$commentCount$likeCount"
                // The special-topic item goes across whole as JSON under "special". There is no id
                // extra and no position update, so this row never receives count write-backs.
                helper.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (ClickThrottle.isOneSecondElapsed()) {
                            MobclickAgent.onEventObject(context, "10012", configMap)
                            val con = helper.convertView.context
                            val intent = Intent()
                            intent.setClass(helper.convertView.context, SpecialActivity::class.java)
                            intent.putExtra("special", item.toJson())
                            con.startActivity(intent)
                        }
                    }

                })
            }

            // Special-topic row with three images. It has the same labelled title, counts and
            // click target as type 8.
            7 -> {
                val configMap = HashMap<String, Any>()
                configMap["首页新闻详情点击"] = "1"
                val spanString = SpannableString("  专题   ${item?.title}")
                val colorSpan = ForegroundColorSpan(Color.parseColor("#f40000"))
                val bgSpan = BackgroundColorSpan(Color.parseColor("#ffe9e9"))
                spanString.setSpan(colorSpan, 0, 6, SPAN_INCLUSIVE_EXCLUSIVE)
                spanString.setSpan(bgSpan, 0, 6, SPAN_INCLUSIVE_EXCLUSIVE)
                spanString.setSpan(AbsoluteSizeSpan(15, true), 0, 4, SPAN_EXCLUSIVE_EXCLUSIVE)
                helper.itemView.findViewById<TextView>(R.id.type5title).text = spanString
                // Requires coverImg.content to be non-null and hold at least three entries: the !!
                // and the indices 0, 1 and 2 throw otherwise.
                GlideHelper.with(context).load(item?.coverImg!!.content!![0].url).centerCrop()
                    .into(helper.itemView.findViewById<ImageView>(R.id.itemImg1))
                GlideHelper.with(context).load(item?.coverImg!!.content!![1].url).centerCrop()
                    .into(helper.itemView.findViewById<ImageView>(R.id.itemImg2))
                GlideHelper.with(context).load(item?.coverImg!!.content!![2].url).centerCrop()
                    .into(helper.itemView.findViewById<ImageView>(R.id.itemImg3))

                val commentCount = if (item!!.commentAmount > 0) "${item.commentAmount}评" else "0评"
                val likeCount = if (item.likeAmount > 0) " • ${item.likeAmount}赞" else " • 0赞"
                helper.itemView.findViewById<TextView>(R.id.news_publish_time0).text = "$commentCount$likeCount"
                helper.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (ClickThrottle.isOneSecondElapsed()) {
                            MobclickAgent.onEventObject(context, "10012", configMap)
                            val con = helper.convertView.context
                            val intent = Intent()
                            intent.setClass(helper.convertView.context, SpecialActivity::class.java)
                            intent.putExtra("special", item.toJson())
                            con.startActivity(intent)
                        }
                    }

                })
            }

            // Text-only article row. It shares the type6title id with type 8 and opens
            // WebNewsDetailActivity5.
            6 -> {
                val configMap = HashMap<String, Any>()
                configMap["首页新闻详情点击"] = "1"
                helper.itemView.findViewById<TextView>(R.id.type6title).text = item?.title
                val commentCount = if (item!!.commentAmount > 0) "${item.commentAmount}评" else "0评"
                val likeCount = if (item.likeAmount > 0) " • ${item.likeAmount}赞" else " • 0赞"

                // Registered anew on every bind of an article row. The callback reads the
                // adapter's position at the time it fires, not the row that was being bound.
                WebNewsDetailActivity5.updateCommentCountRefresh(object : IntPairListener {
                    override fun onStart(para: Int) {
                        // onStart carries the new comment count and onStop the new like count, and
                        // each one writes into the item at the last-clicked index.
                        data[position].commentAmount = para
                        notifyDataSetChanged()
                    }

                    override fun onStop(para: Int) {
                        data[position].likeAmount = para
                        // Rebinds every row, which redraws the count text from the updated bean
                        // and registers the callback again.
                        notifyDataSetChanged()
                    }

                })
                helper.itemView.findViewById<TextView>(R.id.news_publish_time0).text = "$commentCount$likeCount"
                helper.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Set before the throttle check, so even a click the throttle ignores
                        // moves the write-back target to this row.
                        position = indexOfItem(item)

                        if (ClickThrottle.isOneSecondElapsed()) {
                            MobclickAgent.onEventObject(context, "10012", configMap)

                            // 短时间内重复点击 news ，后续的事件将被忽略
                            val con = helper.convertView.context
                            val intent = Intent()
                            intent.setClass(helper.convertView.context, WebNewsDetailActivity5::class.java)
                            // Both the id and the full JSON are sent to WebNewsDetailActivity5.
                            intent.putExtra("id", item?.id)
                            intent.putExtra("news", item?.toJson())
                            con.startActivity(intent)
                        }
                    }

                })
            }

            // Three-image article row. It needs at least three cover entries, like type 7, and
            // otherwise behaves like type 6.
            5 -> {
                val configMap = HashMap<String, Any>()
                configMap["首页新闻详情点击"] = "1"
                helper.itemView.findViewById<TextView>(R.id.type5title).text = item?.title
                GlideHelper.with(context).load(item?.coverImg!!.content!![0].url).centerCrop()
                    .into(helper.itemView.findViewById<ImageView>(R.id.itemImg1))
                GlideHelper.with(context).load(item?.coverImg!!.content!![1].url).centerCrop()
                    .into(helper.itemView.findViewById<ImageView>(R.id.itemImg2))
                GlideHelper.with(context).load(item?.coverImg!!.content!![2].url).centerCrop()
                    .into(helper.itemView.findViewById<ImageView>(R.id.itemImg3))

                val commentCount = if (item!!.commentAmount > 0) "${item.commentAmount}评" else "0评"
                val likeCount = if (item.likeAmount > 0) " • ${item.likeAmount}赞" else " • 0赞"

                // Same write-back registration as type 6. It depends on position having been set
                // by an earlier click on an article row.
                WebNewsDetailActivity5.updateCommentCountRefresh(object : IntPairListener {
                    override fun onStart(para: Int) {
                        data[position].commentAmount = para
                        notifyDataSetChanged()
                    }

                    override fun onStop(para: Int) {
                        data[position].likeAmount = para
                        notifyDataSetChanged()
                    }

                })
                helper.itemView.findViewById<TextView>(R.id.news_publish_time0).text = "$commentCount$likeCount"
                helper.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        position = indexOfItem(item)

                        if (ClickThrottle.isOneSecondElapsed()) {
                            MobclickAgent.onEventObject(context, "10012", configMap)

                            // 短时间内重复点击 news ，后续的事件将被忽略
                            val con = helper.convertView.context
                            val intent = Intent()
                            intent.setClass(helper.convertView.context, WebNewsDetailActivity5::class.java)
                            intent.putExtra("id", item?.id)
                            intent.putExtra("news", item?.toJson())
                            con.startActivity(intent)
                        }
                    }

                })

            }

            // Special-topic row with one cover image. Its click sends no analytics event.
            2 -> {
                val spanString = SpannableString("  专题   ${item?.title}")
                val colorSpan = ForegroundColorSpan(Color.parseColor("#f40000"))
                val bgSpan = BackgroundColorSpan(Color.parseColor("#ffe9e9"))
                spanString.setSpan(colorSpan, 0, 6, SPAN_INCLUSIVE_EXCLUSIVE)
                spanString.setSpan(bgSpan, 0, 6, SPAN_INCLUSIVE_EXCLUSIVE)
                spanString.setSpan(AbsoluteSizeSpan(15, true), 0, 4, SPAN_EXCLUSIVE_EXCLUSIVE)
                helper.itemView.findViewById<TextView>(R.id.news_title2).text = spanString


                val commentCount = if (item!!.commentAmount > 0) "${item.commentAmount}评" else "0评"
                val likeCount = if (item.likeAmount > 0) " • ${item.likeAmount}赞" else " • 0赞"

                helper.itemView.findViewById<TextView>(R.id.news_publish_time2).text = "$commentCount$likeCount"
                // Kotlin parses this as (size ?: 0) > 0, so a null coverImg or a null content list
                // counts as having no image.
                if (item!!.coverImg?.content?.size ?: 0 > 0) {
                    // Appends a resize query asking for height 640 and width 360 to the first
                    // cover URL. It assumes that URL has no query string yet.
                    GlideHelper.with(context).load("${item.coverImg!!.content!![0].url}?x-oss-process=image/resize,h_640,w_360")
                        .centerCrop().error(R.mipmap.default_icon)
                        .placeholder(R.mipmap.default_icon)
                        .into(helper.itemView.findViewById<ImageView>(R.id.news_image2))
                } else {
                    // Rows without a cover still get a load into the same view, with the default
                    // icon as both placeholder and error drawable.
                    GlideHelper.with(context).load("").centerCrop().error(R.mipmap.default_icon)
                        .placeholder(R.mipmap.default_icon)
                        .into(helper.itemView.findViewById<ImageView>(R.id.news_image2))
                }
                // The item is forced non-null again here. It was already dereferenced during
                // binding, so this adds no new failure case.
                helper.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (ClickThrottle.isOneSecondElapsed()) {
                            val con = helper.convertView.context
                            val intent = Intent()
                            intent.setClass(helper.convertView.context, SpecialActivity::class.java)
                            intent.putExtra("special", item!!.toJson())
                            con.startActivity(intent)
                        }
                    }

                })
            }


            // Video row, bound into a W16H9ImageView, using the large default icon.
            1 -> {
                helper.itemView.findViewById<TextView>(R.id.news_title1).text = item?.title
                if (item?.coverImg != null) {
                    // Here coverImg is non-null but may hold no images. In that case the first
                    // video entry's URL, if any, is handed to the loader as the cover source.
                    if (item?.coverImg?.content?.size ?: 0 > 0) {
                        GlideHelper.with(context).load(item!!.coverImg!!.content!![0].url.toString())
                            .error(R.mipmap.default_big_icon)
                            .placeholder(R.mipmap.default_big_icon)
                            .into(helper.itemView.findViewById<W16H9ImageView>(R.id.videoplayer_cove))
                    } else {
                        // getOrNull returns null when there are no video entries, and that null is
                        // what the loader then receives.
                        GlideHelper.with(context).load(item!!.vdoUrl?.content?.getOrNull(0)?.url)
                            .error(R.mipmap.default_big_icon)
                            .placeholder(R.mipmap.default_big_icon)
                            .into(helper.itemView.findViewById<W16H9ImageView>(R.id.videoplayer_cove))
                    }
                } else {
                    // With no coverImg at all, a load happens only when vdoUrl is present.
                    // Otherwise this bind issues no image request.
                    if (item?.vdoUrl != null) {
                        GlideHelper.with(context).load(item!!.vdoUrl?.content?.getOrNull(0)?.url)
                            .error(R.mipmap.default_big_icon)
                            .placeholder(R.mipmap.default_big_icon)
                            .into(helper.itemView.findViewById<W16H9ImageView>(R.id.videoplayer_cove))
                    }
                }

                // Opens VideoDetailActivity with the item JSON, a seekTime of 0 and the id. There
                // is no analytics event and no position update.
                helper.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (ClickThrottle.isOneSecondElapsed()) {
                            val con = helper.convertView.context
                            val intent = Intent()
                            intent.setClass(helper.convertView.context, VideoDetailActivity::class.java)
                            intent.putExtra("videoDetail", item?.toJson())
                            intent.putExtra("seekTime", 0)
                            intent.putExtra("id", item?.id)
                            con.startActivity(intent)
                        }
                    }

                })
            }

            // Single-image article row. It combines the type 6 click and write-back with the type
            // 2 style of cover loading.
            0 -> {
                helper.itemView.findViewById<TextView>(R.id.news_title0).text = item?.title
                val commentCount = if (item!!.commentAmount > 0) "${item.commentAmount}评" else "0评"
                val likeCount = if (item.likeAmount > 0) " • ${item.likeAmount}赞" else " • 0赞"
                helper.itemView.findViewById<TextView>(R.id.news_publish_time0).text = "$commentCount$likeCount"
                // Same callback as types 5 and 6. It writes to data[position], whose value comes
                // from the click handler below.
                WebNewsDetailActivity5.updateCommentCountRefresh(object : IntPairListener {
                    override fun onStart(para: Int) {
                        data[position].commentAmount = para
                        notifyDataSetChanged()
                    }

                    override fun onStop(para: Int) {
                        data[position].likeAmount = para
                        notifyDataSetChanged()
                    }

                })
                helper.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // As in types 5 and 6, this records the row for later count write-backs
                        // before the throttle decides whether to open it.
                        position = indexOfItem(item)

                        if (ClickThrottle.isOneSecondElapsed()) {

                            // 短时间内重复点击 news ，后续的事件将被忽略
                            val con = helper.convertView.context
                            val intent = Intent()
                            intent.setClass(helper.convertView.context, WebNewsDetailActivity5::class.java)
                            intent.putExtra("id", item?.id)
                            intent.putExtra("news", item?.toJson())
                            con.startActivity(intent)
                        }
                    }

                })
                // The image is bound after the listeners, with the same null-safe size check and
                // resize query as type 2, loaded into news_image0.
                if (item!!.coverImg?.content?.size ?: 0 > 0) {
                    GlideHelper.with(context).load("${item.coverImg!!.content!![0].url}?x-oss-process=image/resize,h_640,w_360")
                        .centerCrop().error(R.mipmap.default_icon)
                        .placeholder(R.mipmap.default_icon)
                        .into(helper.itemView.findViewById<ImageView>(R.id.news_image0))
                } else {
                    GlideHelper.with(context).load("").centerCrop().error(R.mipmap.default_icon)
                        .placeholder(R.mipmap.default_icon)
                        .into(helper.itemView.findViewById<ImageView>(R.id.news_image0))
                }
            }

        }
    }

}
