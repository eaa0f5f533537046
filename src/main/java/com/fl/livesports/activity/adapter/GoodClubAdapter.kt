/*
 * Presents distance or sort options as a single-choice list in which tapping the chosen option
 * again clears the choice. The selection lives in each item's checked flag inside the list object
 * passed in, so the caller's list sees the same state. Every tap redraws all rows and reports the
 * new value and name, or two empty strings when the choice is cleared.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.model.ClubCreateTypeList

//找俱乐部的距离/排序选项: 单选, 再点已选中的一项取消选择(值和名称为空)
class GoodClubAdapter(var context: Context, var list: ClubCreateTypeList) : RecyclerView.Adapter<GoodClubAdapter.ViewHolder>() {
    private var listener: OnValueSelectedListener? = null

    interface OnValueSelectedListener {
        fun onSelected(value: String, name: String)
    }

    fun setOnValueSelectedListener(l: OnValueSelectedListener) {
        listener = l
    }

    override fun getItemCount(): Int = list.data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_club_option, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list.data!![position]
        holder.name.text = item.name
        // The checked row takes the highlight color and every other row takes the default color.
        holder.name.setTextColor(if (item.checked) Color.parseColor("#F20000") else Color.parseColor("#333333"))
        holder.itemView.setOnClickListener {
            // pick must be computed before the reset loop, which also clears this item's flag; for
            // example, tapping an already checked item gives pick false, so everything ends
            // unchecked and the listener gets ("", "").
            val pick = !item.checked
            list.data?.forEach { it.checked = false }
            item.checked = pick
            // A full redraw is needed because the previously checked row, wherever it is, must
            // lose its color.
            notifyDataSetChanged()
            if (pick) listener?.onSelected(item.value.toString(), item.name.toString()) else listener?.onSelected("", "")
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.itemOptionName)
    }
}
