/*
 * Shows a notice's images in a grid and reports the tapped index to a listener. The list is the
 * caller's MutableList, so changes to it appear once the owner notifies the adapter.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fl.livesports.R
import com.fl.livesports.model.PostDetail

//公告详情的图片(三列); 点击看大图
class NoticeContentAdapter(var context: Context, var list: MutableList<PostDetail.DataBean.PostPicImgBean>) :
    RecyclerView.Adapter<NoticeContentAdapter.ViewHolder>() {
    private var listener: ItemClickListener? = null

    interface ItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setItemOnclickListener(l: ItemClickListener) {
        listener = l
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notice_image, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each entry shows its first image only, and getOrNull keeps empty content from throwing.
        Glide.with(context).load(list[position].diagramImg?.content?.getOrNull(0)?.url).centerCrop().into(holder.image)
        // The index is the position captured at bind time.
        holder.image.setOnClickListener { listener?.onItemClick(position) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.itemNoticeImage)
    }
}
