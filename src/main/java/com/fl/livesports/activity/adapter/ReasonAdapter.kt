/*
 * Shows report reasons as a single-choice list that keeps the choice in each item's checked flag.
 * A tap clears all flags, checks the tapped reason, redraws and reports its value. Tapping the
 * selected reason again keeps it checked and reports it once more.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.model.ClubCreateTypeList
import com.fl.livesports.R

//举报理由, 单选
class ReasonAdapter(private val context: Context, private val list: ClubCreateTypeList) :
    RecyclerView.Adapter<ReasonAdapter.ViewHolder>() {
    private var listener: ItemClickListener? = null

    interface ItemClickListener {
        fun onItemClick(ids: String)
    }

    fun setItemOnclickListener(l: ItemClickListener) {
        listener = l
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = list.data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_report_reason, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list.data!![position]
        val name = holder.itemView.findViewById<TextView>(R.id.reasonName)
        name.text = item.name
        // The checked reason gets the highlight color and every other reason gets the default
        // color.
        name.setTextColor(if (item.checked) Color.parseColor("#FF5A00") else Color.parseColor("#333333"))
        holder.itemView.setOnClickListener {
            // All flags are cleared first so exactly one reason stays checked.
            for (e in list.data!!) e.checked = false
            item.checked = true
            notifyDataSetChanged()
            // The value is sent as text, so a null value arrives as "null".
            listener?.onItemClick(item.value.toString())
        }
    }
}
