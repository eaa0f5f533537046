/*
 * Shows shop categories as a single-choice list whose selection lives in each item's checked flag.
 * Unlike GoodClubAdapter, tapping the chosen row again keeps it selected and reports it again.
 * Each tap redraws all rows and reports the category's value and name.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.model.ClubCreateTypeList

// 商城分类: one row per category; a tap selects it
class IntegralSortAdapter(val context: Context, val list: ClubCreateTypeList) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface SortSelectListener {
        fun onSelect(value: String, name: String)
    }

    private var listener: SortSelectListener? = null
    fun setSortSelectListener(l: SortSelectListener) { listener = l }

    override fun getItemCount() = list.data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_integral_sort, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list.data!![position]
        val tv = holder.itemView.findViewById<TextView>(R.id.itemIntegralSort)
        tv.text = item.name
        // Red marks the checked category and black marks the rest.
        tv.setTextColor(if (item.checked) Color.RED else Color.BLACK)
        tv.setOnClickListener {
            // The identity check leaves exactly the tapped instance checked and unchecks every
            // other one in a single pass.
            list.data!!.forEach { it.checked = it === item }
            notifyDataSetChanged()
            listener?.onSelect(item.value.toString(), item.name.toString())
        }
    }
}
