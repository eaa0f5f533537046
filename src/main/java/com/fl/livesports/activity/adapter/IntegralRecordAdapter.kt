/*
 * Lists points-history entries, each as a single line of source title, points change and time;
 * updateRecord replaces the whole record and redraws.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.model.IntegralRecord

// 积分明细: source, change and time
class IntegralRecordAdapter(val context: Context, var list: IntegralRecord) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    fun updateRecord(data: IntegralRecord) {
        list = data
        notifyDataSetChanged()
    }

    /**
     * data is read without a null fallback, so the model's data list must be non-null before the
     * list is shown.
     */
    override fun getItemCount() = list.data.size

    /**
     * An anonymous holder is enough because the one TextView is looked up on each bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_integral_record, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list.data[position]
        // The three fields are joined by two spaces; for example, title "签到" with integral 5 gives
        // "签到  5  " followed by the time.
        holder.itemView.findViewById<TextView>(R.id.itemIntegralRecord).text = "${item.title}  ${item.integral}  ${item.createTime}"
    }
}
