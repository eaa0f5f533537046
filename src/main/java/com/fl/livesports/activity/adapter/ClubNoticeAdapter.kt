/*
 * Sends taps to three listener methods: the card goes to onNoticeClick, the avatar to
 * onHeadImageClick, and each picture to onImageClick with the notice id and picture slot. The
 * adapter never navigates by itself. updateData swaps the list and redraws every row.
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
import com.fl.livesports.model.NoticeList
import com.fl.livesports.utils.CircleImageView

//俱乐部公告列表: 发布者, 标题, 摘要, 时间, 最多三张图; 点公告看详情, 点头像/图片看大图
class ClubNoticeAdapter(var context: Context, var list: NoticeList) : RecyclerView.Adapter<ClubNoticeAdapter.ViewHolder>() {
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onNoticeClick(id: String)
        fun onHeadImageClick(url: String)
        fun onImageClick(id: String, position: Int)
    }

    fun setOnItemClickListener(l: OnItemClickListener) {
        listener = l
    }

    fun updateData(list: NoticeList) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_club_notice, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list.data!![position]
        holder.name.text = item.userCustomForClubDto?.nickname
        holder.title.text = item.title
        holder.summary.text = item.summary
        // Visibility is set both ways on every bind because rows are recycled, and an empty
        // summary hides the line entirely.
        holder.summary.visibility = if (item.summary.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.time.text = item.publishTime
        // toString() turns a missing avatar URL into the string "null". The placeholder avatar
        // shows while loading, and the listener receives that same string.
        val head = item.userCustomForClubDto?.headImage.toString()
        Glide.with(context).load(head).placeholder(R.mipmap.avatar).into(holder.head)
        holder.head.setOnClickListener { listener?.onHeadImageClick(head) }
        val pics = item.clubNoticeContentDtoList ?: mutableListOf()
        // Slot i shows the first diagram image of the i-th content entry. With two entries, slots
        // 0 and 1 show and slot 2 is hidden. Entries past the third are never shown.
        holder.images.forEachIndexed { i, image ->
            val url = pics.getOrNull(i)?.diagramImg?.content?.getOrNull(0)?.url
            image.visibility = if (url == null) View.GONE else View.VISIBLE
            if (url != null) Glide.with(context).load(url).centerCrop().into(image)
            // The click passes the slot index, which equals the content entry's index because
            // slots fill in order.
            image.setOnClickListener { listener?.onImageClick(item.id.toString(), i) }
        }
        holder.itemView.setOnClickListener { listener?.onNoticeClick(item.id.toString()) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val head: CircleImageView = itemView.findViewById(R.id.itemNoticeHead)
        val name: TextView = itemView.findViewById(R.id.itemNoticeName)
        val title: TextView = itemView.findViewById(R.id.itemNoticeTitle)
        val summary: TextView = itemView.findViewById(R.id.itemNoticeSummary)
        val time: TextView = itemView.findViewById(R.id.itemNoticeTime)
        /**
         * Three fixed image slots, in display order.
         */
        val images: List<ImageView> = listOf(R.id.itemNoticeImg1, R.id.itemNoticeImg2, R.id.itemNoticeImg3).map { itemView.findViewById<ImageView>(it) }
    }
}
