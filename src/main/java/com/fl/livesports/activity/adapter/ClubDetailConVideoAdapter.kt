/*
 * Shows a club's videos as cards with cover, title and like count. On tap, the listener gets what
 * it needs to play one: title, first video URL, id, publisher id, cover, the row's slot within its
 * page and that item's page. updateList replaces the whole list and redraws.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fl.livesports.R
import com.fl.livesports.model.ClubVideoList

//俱乐部全部视频(两列): 封面, 标题, 点赞数; 点击带上位置和所在页
class ClubDetailConVideoAdapter(var context: Context, var list: ClubVideoList) : RecyclerView.Adapter<ClubDetailConVideoAdapter.ViewHolder>() {
    private var listener: OnVideoItemClickListener? = null

    interface OnVideoItemClickListener {
        fun onItemClick(title: String, videoUrl: String, id: String, userId: String, img: String, position: Int, pagePos: Int)
    }

    fun setOnVideoItemClickListener(l: OnVideoItemClickListener) {
        listener = l
    }

    fun updateList(list: ClubVideoList) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_club_media, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list.data!![position]
        // This is computed once and used for both the cover load and the click, so the listener
        // gets the same string. A missing cover becomes the text "null".
        val img = item.coverImg?.content?.getOrNull(0)?.url.toString()
        holder.title.text = item.title
        // A null like count shows as 0.
        holder.info.text = (item.likeAmount ?: 0).toString() + "赞"
        Glide.with(context).load(img).centerCrop().into(holder.cover)
        // Adapter position 23 gives slot 3, for example. The page comes from item.page and is not
        // derived from the position.
        holder.itemView.setOnClickListener {
            // 每页10条: 在所在页内的位置
            listener?.onItemClick(item.title.toString(), item.vdoUrl?.content?.getOrNull(0)?.url.toString(), item.id.toString(),
                item.publishById.toString(), img, position % 10, item.page)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: ImageView = itemView.findViewById(R.id.itemMediaCover)
        val title: TextView = itemView.findViewById(R.id.itemMediaTitle)
        val info: TextView = itemView.findViewById(R.id.itemMediaInfo)
    }
}
