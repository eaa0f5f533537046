/*
 * Shows related actions as a strip of cards with cover and title, and reports the tapped action's
 * id to the listener from setOnItemClickListener. The adapter itself does not navigate.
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
import com.fl.livesports.model.ActionDetail

/**
 * 相关动作 (横向): 封面和标题, 点一个就换成它
 */
class ActionAboutAdapter(var context: Context, var list: List<ActionDetail.DataBean.LibActionDtoListBean>) :
    RecyclerView.Adapter<ActionAboutAdapter.ViewHolder>() {
    /**
     * This is optional, and taps are ignored until a listener is set.
     */
    private var listener: OnItemClickListener? = null

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_show_action_video, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        // Views are looked up on every bind because the ViewHolder holds no references. Only the
        // first cover image is shown.
        Glide.with(context).load(item.coverImg?.content?.firstOrNull()?.url).centerCrop()
            .into(holder.itemView.findViewById<ImageView>(R.id.itemShowActionImage))
        holder.itemView.findViewById<TextView>(R.id.itemShowActionTitle).text = item.title
        // The id is passed as text, so a null id arrives as the string "null".
        holder.itemView.setOnClickListener { listener?.onItemClick(item.id.toString()) }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(id: String)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
