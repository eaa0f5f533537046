/*
 * Shows the left-hand category column of the circle square as a single-choice list over
 * circleList.data, and each item's select flag decides how its row is drawn. A tap clears select
 * on every item, sets it on the tapped one, redraws every row and then reports the position to the
 * listener, so the owner can switch the right-hand content. updateData swaps in a whole new
 * CircleList and redraws.
 */
package com.fl.livesports.activity.adapter

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.model.CircleList

//圈子广场: 左侧分类
class SquareFatherAdapter(private val context: Activity, private var circleList: CircleList) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Optional. With no listener set, a tap still moves the highlight but nothing else reacts to
     * it.
     */
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setOnItemClickListener(l: OnItemClickListener) {
        listener = l
    }

    fun updateData(list: CircleList) {
        circleList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_square_father, parent, false)
        return object : RecyclerView.ViewHolder(v) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This runs only for positions below getItemCount. When data is null that count is 0, so
        // the !! here is never reached.
        val item = circleList.data!![position]
        val name = holder.itemView.findViewById<TextView>(R.id.squareFatherName)
        name.text = item.name
        // A selected item gets the first color on a white background. Every other item gets the
        // second color on a transparent background, so the container shows through.
        name.setTextColor(if (item.select) Color.parseColor("#FF5A00") else Color.parseColor("#333333"))
        holder.itemView.setBackgroundColor(if (item.select) Color.WHITE else Color.TRANSPARENT)
        holder.itemView.setOnClickListener {
            // Clearing every flag first keeps at most one item selected. The full
            // notifyDataSetChanged then redraws both the old row and the new row.
            for (e in circleList.data!!) e.select = false
            item.select = true
            notifyDataSetChanged()
            // The listener runs after the flags have changed, so it already sees the new selection
            // in the items.
            listener?.onItemClick(position)
        }
    }

    override fun getItemCount(): Int = circleList.data?.size ?: 0
}
