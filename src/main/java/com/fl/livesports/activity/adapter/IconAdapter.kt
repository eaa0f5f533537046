/*
 * Renders a row of identical default avatars, one per list entry; only the list's size matters,
 * and the Int values are never read.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import kotlinx.android.synthetic.main.item_icon.view.*

/**
 * 训练详情里重叠的头像 (每项一个默认头像)
 */
class IconAdapter(var context: Context, var list: List<Int>) : RecyclerView.Adapter<IconAdapter.ViewHolder>() {

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_icon, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every position gets the same resource, reached through the synthetic itemIcon property
        // of the inflated row.
        holder.itemView.itemIcon.setImageResource(R.mipmap.default_icon)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
