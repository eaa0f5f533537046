/*
 * Builds a two-level action library. Each row is one action category, with its own horizontal
 * RecyclerView of that category's videos driven by an ActionVideoAdapter. A tap on a video goes up
 * through that inner adapter's NesDetailInterface to this adapter's listener. The category's More
 * label opens ShowActionActivity with the category id and name.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.activity.ShowActionActivity
import com.fl.livesports.model.ActionVideo

/**
 * 动作库: 每行一个动作分类, 横向列出其动作; "更多" 打开该分类的全部动作
 */
class ActionAdapter(var context: Context, var action: ActionVideo) : RecyclerView.Adapter<ActionAdapter.ViewHolder>() {
    private var listener: OnItemClickListener? = null

    /**
     * A null data list means no rows; updateData replaces it and redraws all rows.
     */
    override fun getItemCount(): Int = action.data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_action_type, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val type = action.data!![position]
        holder.itemView.findViewById<TextView>(R.id.itemActionTypeName).text = type.name
        holder.itemView.findViewById<TextView>(R.id.itemActionTypeMore).setOnClickListener {
            context.startActivity(Intent(context, ShowActionActivity::class.java)
                .putExtra("action", type.id).putExtra("actionName", type.name))
        }
        // A new inner adapter and layout manager are made on every bind, so a recycled row never
        // shows the previous category. A null action list becomes an empty one.
        val videos = ActionVideoAdapter(context, type.libActionDtoList ?: ArrayList())
        videos.setNesDetailInterface(object : ActionVideoAdapter.NesDetailInterface {
            override fun onDetailClick(id: String, title: String, actTypeId: String) {
                // The inner click's actTypeId is forwarded as the third argument, which is named
                // actId on this side.
                listener?.onItemClick(id, title, actTypeId)
            }
        })
        holder.itemView.findViewById<RecyclerView>(R.id.itemActionTypeList).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = videos
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun updateData(action: ActionVideo) {
        this.action = action
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClick(id: String, title: String, actId: String)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
