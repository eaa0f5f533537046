/*
 * Lists the actions in an ActionDetailList as cards with cover, duration and title. The tapped
 * action's id and title go to the ItemClickListener, and updateData swaps the list and redraws.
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
import com.fl.livesports.model.ActionDetailList

/**
 * 一个分类 (或一个训练) 的动作列表: 封面, 时长, 标题
 */
class ActionDetailAdapter(var context: Context, var list: ActionDetailList) : RecyclerView.Adapter<ActionDetailAdapter.ViewHolder>() {
    private var listener: ItemClickListener? = null

    /**
     * There are no rows while data is null, so the data!! in onBindViewHolder is only reached when
     * there is a list.
     */
    override fun getItemCount(): Int = list.data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_show_action_video, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list.data!![position]
        Glide.with(context).load(item.coverImg?.content?.firstOrNull()?.url).centerCrop()
            .into(holder.itemView.findViewById<ImageView>(R.id.itemShowActionImage))
        // The duration comes from the first entry of the general video content; when there is
        // none, the label is set to null and shows nothing.
        holder.itemView.findViewById<TextView>(R.id.itemShowActionTime).text = item.vdoGeneralUrl?.content?.firstOrNull()?.duration
        holder.itemView.findViewById<TextView>(R.id.itemShowActionTitle).text = item.title
        // id and title go through toString(), so a null reaches the listener as the string "null".
        holder.itemView.setOnClickListener { listener?.onItemClick(item.id.toString(), item.title.toString()) }
    }

    fun setItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    fun updateData(list: ActionDetailList) {
        this.list = list
        notifyDataSetChanged()
    }

    interface ItemClickListener {
        fun onItemClick(id: String, title: String)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
