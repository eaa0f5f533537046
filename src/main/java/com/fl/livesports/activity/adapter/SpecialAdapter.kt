/*
 * Feeds a RecyclerView with NewsBean items and picks one of three row layouts for each item from
 * its type value. The adapter owns the backing list. refreshData replaces the list and addData
 * appends to it. RecyclerView then calls getItemViewType, onCreateViewHolder and onBindViewHolder
 * for each position. Text rows open WebNewsDetailActivity5 with the item id, topic rows open
 * SpecialActivity with the whole item, and every holder loads the first cover image through
 * GlideHelper when one exists.
 */
package com.fl.livesports.activity.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.activity.SpecialActivity
import com.fl.livesports.activity.WebNewsDetailActivity5
import com.fl.livesports.model.NewsBean
import com.fl.livesports.utils.GlideHelper
import com.fl.livesports.utils.W16H9ImageView

class SpecialAdapter(val context: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every position indexes into this list for count, type and binding, so it should change only
     * through methods that also notify RecyclerView.
     */
    private val data = mutableListOf<NewsBean>()
    /**
     * Only refreshPager fills this list; it has no effect on item count or binding and sends no
     * notification.
     */
    private var pagerData = mutableListOf<NewsBean>()


    class ViewHolder0(val parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_recycleview_type0, parent, false)) {

        lateinit var data: NewsBean

        // Holds the id from the latest bind; the listener set once in init reads it at click time,
        // so a recycled row opens the item it currently shows.
        var id: String = ""

        init {
            itemView.setOnClickListener {
                parent.context.startActivity(Intent().apply {
                    setClass(parent.context, WebNewsDetailActivity5::class.java)
                    putExtra("id", id )
                })
            }
        }

        fun RefreshData0(data: NewsBean) {
            this.data = data
            itemView.findViewById<TextView>(R.id.news_title0).text = data.title
            itemView.findViewById<TextView>(R.id.news_publish_time0).text = data.publishTime
            // A null id throws here, so every item bound to this holder needs one.
            id = data.id!!
            var length = 0
            // length stays 0 when coverImg or its content list is null or empty, so element 0 is
            // read only when it exists.
            if (data.coverImg?.content?.isNotEmpty() == true) {
                length = data.coverImg!!.content!!.size
            }
            if (length > 0) {
                GlideHelper.with(itemView.findViewById<ImageView>(R.id.news_image0))
                    .load(data.coverImg!!.content!![0].url.toString())
                    .centerCrop()
                    .placeholder(R.mipmap.default_icon)
                    .error(R.mipmap.default_icon)
                    .into(itemView.findViewById<ImageView>(R.id.news_image0))
            } else {
                // A request is still issued with no cover, so Glide replaces the image left from
                // the item this recycled view showed before with the placeholder.
                GlideHelper.with(itemView.findViewById<ImageView>(R.id.news_image0))
                    .load("")
                    .centerCrop()
                    .placeholder(R.mipmap.default_icon)
                    .error(R.mipmap.default_icon)
                    .into(itemView.findViewById<ImageView>(R.id.news_image0))
            }

        }
    }

    class ViewHolder1(val parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_recycleview_type1, parent, false)) {

        lateinit var data: NewsBean

        init {
            itemView.setOnClickListener {

            }
        }

        fun RefreshData1(data: NewsBean) {
            this.data = data
            var length = 0
            if (data.coverImg?.content?.isNotEmpty() == true) {
                length = data.coverImg!!.content!!.size
            }
            // The cover goes into the W16H9ImageView with the large placeholder and no centerCrop.
            if (length > 0) {
                GlideHelper.with(itemView.findViewById<W16H9ImageView>(R.id.videoplayer_cove))
                    .load(data.coverImg!!.content!![0].url.toString())
                    .placeholder(R.mipmap.default_big_icon)
                    .error(R.mipmap.default_big_icon)
                    .into(itemView.findViewById<W16H9ImageView>(R.id.videoplayer_cove))
            }
        }

    }

    class ViewHolder2(val parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_recycleview_type2, parent, false)) {

        /**
         * Stays null until the first bind; the click sends whatever is stored here as the
         * "special" extra.
         */
        var data: NewsBean? = null
        var id: String = ""

        init {
            itemView.setOnClickListener {
                parent.context.startActivity(Intent().apply {
                    setClass(parent.context, SpecialActivity::class.java)
                    putExtra("special", data)
                })
            }
        }

        fun RefreshData2(data: NewsBean) {
            this.data = data
            // The title is shown after a fixed run of leading spaces.
            itemView.findViewById<TextView>(R.id.news_title2).text = "           ${data.title}"
            itemView.findViewById<TextView>(R.id.news_publish_time2).text = data.publishTime
            id = data.id!!
            var length = 0
            if (data.coverImg?.content?.isNotEmpty() == true) {
                length = data.coverImg!!.content!!.size
            }
            if (length > 0) {
                GlideHelper.with(itemView.findViewById<ImageView>(R.id.news_image2))
                    .load(data.coverImg!!.content!![0].url.toString())
                    .centerCrop()
                    .placeholder(R.mipmap.default_icon)
                    .error(R.mipmap.default_icon)
                    .into(itemView.findViewById<ImageView>(R.id.news_image2))
            } else {
                GlideHelper.with(itemView.findViewById<ImageView>(R.id.news_image2))
                    .load("")
                    .centerCrop()
                    .placeholder(R.mipmap.default_icon)
                    .error(R.mipmap.default_icon)
                    .into(itemView.findViewById<ImageView>(R.id.news_image2))
            }
        }
    }

    fun addData(data: List<NewsBean>){
        // The old count is the insert position: with 10 rows, adding 5 notifies an insert at 10 of
        // 5 rows.
        val position = itemCount
        this.data.addAll(data)
        notifyItemRangeInserted(position, data.size)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        // A null type or an unlisted value falls to 0. For example, a value of 5 is shown as a
        // text row with ViewHolder0.
        return when (data[position].type?.value) {
            0 -> { //纯文字
                0
            }
            1 -> { //视频
                1
            }
            2 ->{ //纯文字（专题）
                2
            }
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is recomputed from the same item that chose viewType in onCreateViewHolder, so
        // each cast meets the holder class created for that type.
        when (getItemViewType(position)) {
            0 -> {
                (holder as ViewHolder0).RefreshData0(data[position])
            }
            1 -> {
                (holder as ViewHolder1).RefreshData1(data[position])
            }
            2 -> {
                (holder as ViewHolder2).RefreshData2(data[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                ViewHolder0(parent)
            }
            1 -> {
                ViewHolder1(parent)
            }
            2 -> {
                ViewHolder2(parent)
            }
            else -> {
                // getItemViewType returns only 0, 1 or 2, and any other viewType still gets a
                // text-row holder.
                ViewHolder0(parent)
            }
        }
    }

    fun refreshData(data: List<NewsBean>) {
        this.data.clear()
        this.data.addAll(data)
        // Replacing the whole list calls for a full refresh, because the old and new positions
        // have no known relation.
        notifyDataSetChanged()
    }

    /**
     * The list is replaced in place with no notification, so nothing on screen is redrawn by this
     * call.
     */
    fun refreshPager(data: List<NewsBean>) {
        pagerData.clear()
        pagerData.addAll(data)
    }
}
