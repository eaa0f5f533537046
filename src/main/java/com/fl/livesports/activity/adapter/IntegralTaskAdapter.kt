package com.fl.livesports.activity.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.model.IntegralTaskList

// 积分任务: name, award and whether it is done
class IntegralTaskAdapter(val context: Context, var list: IntegralTaskList) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    fun updateData(data: IntegralTaskList) {
        list = data
        notifyDataSetChanged()
    }

    override fun getItemCount() = list.data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(context).apply { setPadding(20, 20, 20, 20) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list.data!![position]
        (holder.itemView as TextView).text =
            "${item.taskName}  +${item.integral}积分  ${if (item.finish == true) "已完成" else "去完成"}"
    }
}
