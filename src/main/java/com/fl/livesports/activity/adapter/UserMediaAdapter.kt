/*
 * Shows a user's media items in a RecyclerView, choosing one of four row layouts from each item's
 * appStyle. getItemViewType turns the style into a view type, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder fills in the title, counts, relative time and
 * cover images, then sets a click handler that opens a detail activity. All rows read from the
 * shared list field, which setAdapterAdata replaces before every row is rebound. Before an article
 * row opens its detail page, a callback is registered so that comment and like counts reported
 * back are written into list and shown again.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.fl.livesports.R
import com.fl.livesports.activity.VideoDetailActivity
import com.fl.livesports.activity.WebNewsDetailActivity5
import com.fl.livesports.activity.listener.IntPairListener
import com.fl.livesports.model.MediaBean
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.GlideHelper
import com.fl.livesports.utils.TimeUtils

/**
 * context is used to inflate rows, to load images with Glide and to start the detail activities.
 */
class UserMediaAdapter(var context: Context):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * While this is null the adapter shows no rows. Once it is set, its data must be non-null,
     * because the count and bind code unwrap it with !!.
     */
    var list:MediaBean?=null
    var userId:String?=null

    override fun getItemCount(): Int {
        // Gives zero rows until setAdapterAdata has supplied a list.
        return if (list != null) list?.data?.size!! else 0
    }

    // items without an app style fall back to the video layout
    override fun getItemViewType(position: Int): Int {
        // The value returned here is matched by the when in onCreateViewHolder: 0, 1 and 2 pick
        // the three article layouts, and any other style, including the fallback 4, picks the
        // video holder.
        return list?.data?.get(position)?.appStyle ?: 4
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // commentAmount must be non-null for the !! below. For example, 12 gives "12评", while 0 or
        // a negative value gives "0评".
        val commentAmount = list?.data?.get(position)?.commentAmount
        var commentText = if (commentAmount!!>0){
            "$commentAmount"+"评"
        }else{
            "0"+"评"
        }
        // Combined with the comment text and the relative time, a likeAmount of 3 makes the line
        // "12评 • 3赞 • " followed by the friendly time.
        val likeAmount = list!!.data!![position].likeAmount
        var likeText = if (likeAmount>0){
            " • $likeAmount"+"赞"+" • "
        }else{
            " • 0赞 • "
        }
        // The holder's class comes from onCreateViewHolder, so each branch binds only the views
        // that exist in that holder's layout.
        when(holder){
            is TextPostHolder ->{
                holder.itemView.findViewById<TextView>(R.id.news_title0).text= list?.data?.get(position)?.title
                holder.itemView.findViewById<TextView>(R.id.news_publish_time0).text="$commentText$likeText"+TimeUtils.toFriendlyTimeAgo(list!!.data?.get(position)?.createTime)
                // Only the first cover image is shown, and the cover content must be non-null for
                // the !! that follows. With an empty list no load is started.
                val size = list!!.data!!.get(position)?.coverImg?.content?.size
                if (size!!>0){
                    val url = list?.data?.get(position)?.coverImg?.content?.get(0)?.url
                    Glide.with(context).load(url).into(holder.itemView.findViewById<ImageView>(R.id.news_image0))
                }

                // ClickThrottle drops repeated taps. The count callback is registered before the
                // activity starts, so it is already in place when the detail page reports back.
                holder.itemView.setOnClickListener {
                    if (ClickThrottle.isOneSecondElapsed()) {
                        registerCountRefresh(position)
                        val intent = Intent()
                        intent.setClass(context, WebNewsDetailActivity5::class.java)
                        val media= list!!.data!![position]
                        // The detail page receives the item id under "id" and the whole item as
                        // JSON under "news".
                        intent.putExtra("id",media.id)
                        intent.putExtra("news",media.toJson())
                        context.startActivity(intent)
                    }
                }
            }
            is TextThreePostHolder ->{
                holder.itemView.findViewById<TextView>(R.id.type5title).text= list?.data?.get(position)?.title
                val content = list?.data?.get(position)?.coverImg?.content
                // Fills up to three image slots in order and shows default_icon in the slots left
                // over. For example, two images put urls into itemImg1 and itemImg2 and the
                // default icon into itemImg3. An empty list or more than three images starts no
                // load here.
                if (content?.size==1){
                    GlideHelper.with(context).load(content?.get(0)?.url).centerCrop().into(holder.itemView.findViewById<ImageView>(R.id.itemImg1))
                    GlideHelper.with(context).load(R.mipmap.default_icon).centerCrop().into(holder.itemView.findViewById<ImageView>(R.id.itemImg2))
                    GlideHelper.with(context).load(R.mipmap.default_icon).centerCrop().into(holder.itemView.findViewById<ImageView>(R.id.itemImg3))
                }else if(content?.size==2){
                    GlideHelper.with(context).load(content?.get(0)?.url).centerCrop().into(holder.itemView.findViewById<ImageView>(R.id.itemImg1))
                    GlideHelper.with(context).load(content?.get(1)?.url).centerCrop().into(holder.itemView.findViewById<ImageView>(R.id.itemImg2))
                    GlideHelper.with(context).load(R.mipmap.default_icon).centerCrop().into(holder.itemView.findViewById<ImageView>(R.id.itemImg3))
                }else if(content?.size==3){
                    GlideHelper.with(context).load(content?.get(0)?.url).centerCrop().into(holder.itemView.findViewById<ImageView>(R.id.itemImg1))
                    GlideHelper.with(context).load(content?.get(1)?.url).centerCrop().into(holder.itemView.findViewById<ImageView>(R.id.itemImg2))
                    GlideHelper.with(context).load(content?.get(2)?.url).centerCrop().into(holder.itemView.findViewById<ImageView>(R.id.itemImg3))
                }
                // Counts changed through the listener show up on the next rebind, not here.
                holder.itemView.findViewById<TextView>(R.id.news_publish_time0).text="$commentText$likeText"+TimeUtils.toFriendlyTimeAgo(list!!.data?.get(position)?.createTime)
                // Opens the same detail page with the same extras as the single-image article row.
                holder.itemView.setOnClickListener {
                    if (ClickThrottle.isOneSecondElapsed()) {
                        registerCountRefresh(position)
                        val intent = Intent()
                        intent.setClass(context, WebNewsDetailActivity5::class.java)
                        val media= list?.data?.get(position)
                        intent.putExtra("id",media?.id)
                        intent.putExtra("news",media?.toJson())
                        context.startActivity(intent)
                    }
                }
            }
            is TextWuPostHolder ->{
                // This layout has a title and the counts line but no image.
                holder.itemView.findViewById<TextView>(R.id.type6title).text= list?.data?.get(position)?.title
                holder.itemView.findViewById<TextView>(R.id.news_publish_time0).text="$commentText$likeText"+TimeUtils.toFriendlyTimeAgo(list!!.data?.get(position)?.createTime)
                // Opens the same detail page with the same extras as the other article rows.
                holder.itemView.setOnClickListener {
                    if (ClickThrottle.isOneSecondElapsed()) {
                        registerCountRefresh(position)
                        val intent = Intent()
                        intent.setClass(context, WebNewsDetailActivity5::class.java)
                        val media= list?.data?.get(position)
                        intent.putExtra("id",media?.id)
                        intent.putExtra("news",media?.toJson())
                        context.startActivity(intent)
                    }
                }
            }
            is UserMediaAdapter.TextVideoHolder ->{
                // The duration comes from the first video content entry, and the label is made
                // visible in this layout.
                holder.itemView.findViewById<TextView>(R.id.news_text_time).visibility= View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.news_text_time).text= list!!.data!!.get(position).vdoUrl?.content?.get(0)?.duration
                holder.itemView.findViewById<TextView>(R.id.news_title0).text= list?.data?.get(position)?.title
                holder.itemView.findViewById<TextView>(R.id.news_publish_time0).text="$commentText$likeText"+TimeUtils.toFriendlyTimeAgo(list!!.data?.get(position)?.createTime)
                // The cover is the first cover image, loaded without checking whether the list is
                // empty.
                val url = list?.data?.get(position)?.coverImg?.content?.get(0)?.url
                Glide.with(context).load(url).into(holder.itemView.findViewById<ImageView>(R.id.news_image0))
                // Video rows register no count callback and send the item as JSON under
                // "videoDetail" along with "id".
                holder.itemView.setOnClickListener {
                    if (ClickThrottle.isOneSecondElapsed()) {
                        var intent = Intent()
                        intent.setClass(context, VideoDetailActivity::class.java)
                        intent.putExtra("videoDetail",list!!.data!![position].toJson())
                        intent.putExtra("id",list!!.data!![position].id)
                        context.startActivity(intent)
                    }
                }
            }
            else->{
                holder.itemView.findViewById<TextView>(R.id.news_text_time).visibility= View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.news_text_time).text= list!!.data!!.get(position).vdoUrl?.content?.get(0)?.duration
                holder.itemView.findViewById<TextView>(R.id.news_title0).text= list?.data?.get(position)?.title
                holder.itemView.findViewById<TextView>(R.id.news_publish_time0).text="$commentText$likeText"+TimeUtils.toFriendlyTimeAgo(list!!.data?.get(position)?.createTime)
                val url = list?.data?.get(position)?.coverImg?.content?.get(0)?.url
                Glide.with(context).load(url).into(holder.itemView.findViewById<ImageView>(R.id.news_image0))
                holder.itemView.setOnClickListener {
                    if (ClickThrottle.isOneSecondElapsed()) {
                        var intent = Intent()
                        intent.setClass(context, VideoDetailActivity::class.java)
                        intent.putExtra("videoDetail",list!!.data!![position].toJson())
                        intent.putExtra("id",list!!.data!![position].id)
                        context.startActivity(intent)
                    }
                }
            }
        }

    }
    /**
     * The single-image article layout and the video layout both inflate item_recycleview_type0.
     * Only their bind branches differ: the video branch also shows the duration label.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var itemView: View
        return when (viewType) {
            0 -> {
                itemView =
                    LayoutInflater.from(context).inflate(R.layout.item_recycleview_type0, parent, false)
                TextPostHolder(itemView)
            }
            1 -> {
                itemView = LayoutInflater.from(context).inflate(R.layout.item_recycleview_type_5, parent, false)
                TextThreePostHolder(itemView)
            }
            2 -> {
                itemView = LayoutInflater.from(context).inflate(R.layout.item_recycleview_type_6, parent, false)
                TextWuPostHolder(itemView)
            }
            else -> {
                itemView =
                    LayoutInflater.from(context).inflate(R.layout.item_recycleview_type0, parent, false)
                TextVideoHolder(itemView)
            }
        }
    }

    /**
     * Replaces the whole data set and rebinds every row. No per-item change notification is sent.
     */
    fun setAdapterAdata(lis: MediaBean) {
        this.list = lis
        notifyDataSetChanged()
    }
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
    /**
     * The holders store no views. Each bind looks up its views by id from itemView, and the
     * holder's class alone picks the bind branch.
     */
    class TextPostHolder  (itemView: View) :
        RecyclerView.ViewHolder(itemView)
    class TextThreePostHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)
    class TextWuPostHolder (itemView: View) :
        RecyclerView.ViewHolder(itemView)
    class TextVideoHolder(itemView: View) :RecyclerView.ViewHolder(itemView)

    // the detail page reports new comment and like counts back to the opened item; onStart carries
    // the comment count and onStop the like count, and both rebind every row
    private fun registerCountRefresh(position: Int) {
        /**
         * The listener captures position. When the detail page calls back, the count is written to
         * whatever item is at that index in list at that moment.
         */
        WebNewsDetailActivity5.updateCommentCountRefresh(object: IntPairListener {
            override fun onStart(number: Int) {
                // The bean is changed in place. notifyDataSetChanged then runs onBindViewHolder
                // again, which rebuilds the counts text from the new value.
                list!!.data!![position].commentAmount = number
                notifyDataSetChanged()
            }

            override fun onStop(number: Int) {
                // The like count follows the same path, so the rebound row shows the updated like
                // text.
                list!!.data!![position].likeAmount = number
                notifyDataSetChanged()
            }
        })
    }
}
