package com.fl.livesports.activity.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.utils.CircleImageView

/**
 * 训练详情里重叠的头像 (每项一个默认头像)
 */
class IconAdapter(var context: Context, var list: List<Int>) : RecyclerView.Adapter<IconAdapter.ViewHolder>() {

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val size = (28 * context.resources.displayMetrics.density).toInt()
        val icon = CircleImageView(context)
        icon.layoutParams = RecyclerView.LayoutParams(size, size)
        return ViewHolder(icon)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (holder.itemView as CircleImageView).setImageResource(R.mipmap.default_icon)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
