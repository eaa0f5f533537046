/*
 * Shows a club's videos with cover, title and like count, and on a tap hands the video's details
 * to a listener. The listener interface has two overloads with empty default bodies, and every tap
 * calls both of them. A screen therefore overrides only the overload whose arguments it needs: the
 * detail-page strip wants position and page, the video list wants the publisher id. updateData
 * replaces the list and redraws all rows.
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

//俱乐部视频: 封面, 标题, 点赞数; 点击交给页面 (详情页的横条打开全屏播放, 视频列表打开视频详情)
class ClubVideoAdapter(var context: Context, var list: ClubVideoList) : RecyclerView.Adapter<ClubVideoAdapter.ViewHolder>() {
    private var listener: OnVideoClickListener? = null

    /**
     * Because both methods have default bodies, an implementation may override either one, both or
     * neither without breaking the click path.
     */
    interface OnVideoClickListener {
        //俱乐部详情: 位置和所在页
        fun onVideoClick(title: String, videoUrl: String, imgUrl: String, id: String, position: Int, page: Int) {}

        //视频列表: 发布者
        fun onVideoClick(title: String, videoUrl: String, videoId: String, videoUserId: String, imgUrl: String) {}
    }

    fun setOnVideoClickListener(l: OnVideoClickListener) {
        listener = l
    }

    fun updateData(list: ClubVideoList) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_club_media, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list.data!![position]
        // toString on a null chain yields the text "null", so img and url are never null when
        // passed on.
        val img = item.coverImg?.content?.getOrNull(0)?.url.toString()
        val url = item.vdoUrl?.content?.getOrNull(0)?.url.toString()
        holder.title.text = item.title
        // For example, likeAmount 12 gives "12赞" and a null likeAmount gives "0赞".
        holder.info.text = (item.likeAmount ?: 0).toString() + "赞"
        Glide.with(context).load(img).centerCrop().into(holder.cover)
        holder.itemView.setOnClickListener {
            // position is the adapter position captured at bind time, while page comes from the
            // item itself.
            listener?.onVideoClick(item.title.toString(), url, img, item.id.toString(), position, item.page)
            listener?.onVideoClick(item.title.toString(), url, item.id.toString(), item.publishById.toString(), img)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: ImageView = itemView.findViewById(R.id.itemMediaCover)
        val title: TextView = itemView.findViewById(R.id.itemMediaTitle)
        val info: TextView = itemView.findViewById(R.id.itemMediaInfo)
    }
}
