/*
 * Lists pending membership requests from list.data, each with avatar, nickname and approve/refuse
 * buttons, using the same row layout as the member list. A tap hands the request's id and userId,
 * as strings, to the OnActionListener. The adapter changes no data itself. After acting, the owner
 * calls refresh with the new list, which replaces the old one and redraws.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fl.livesports.R
import com.fl.livesports.model.TeamMember
import com.fl.livesports.utils.CircleImageView

//待审核的入会申请: 头像, 昵称, 通过/拒绝
class TeamMemberGAdapter(var context: Context, var list: TeamMember) : RecyclerView.Adapter<TeamMemberGAdapter.ViewHolder>() {
    private var listener: OnActionListener? = null

    /**
     * Both callbacks get item.id and item.userId through toString. If either field is null, Kotlin
     * turns it into the text "null".
     */
    interface OnActionListener {
        fun onApprove(id: String, userId: String)
        fun onRefuse(id: String, userId: String)
    }

    fun setOnActionListener(l: OnActionListener) {
        listener = l
    }

    /**
     * This replaces the whole list reference and redraws every row. There is no diffing.
     */
    fun refresh(list: TeamMember) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_club_person, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list.data!![position]
        holder.name.text = item.userCustomForClubDto?.nickname
        Glide.with(context).load(item.userCustomForClubDto?.headImage).placeholder(R.mipmap.avatar).into(holder.head)
        // Both buttons are set visible on every bind, so this list always shows them, whatever the
        // shared layout's own setting is.
        holder.approve.visibility = View.VISIBLE
        holder.refuse.visibility = View.VISIBLE
        // With no listener set, both buttons do nothing when tapped.
        holder.approve.setOnClickListener { listener?.onApprove(item.id.toString(), item.userId.toString()) }
        holder.refuse.setOnClickListener { listener?.onRefuse(item.id.toString(), item.userId.toString()) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val head: CircleImageView = itemView.findViewById(R.id.itemPersonHead)
        val name: TextView = itemView.findViewById(R.id.itemPersonName)
        val approve: TextView = itemView.findViewById(R.id.itemPersonApprove)
        val refuse: TextView = itemView.findViewById(R.id.itemPersonRefuse)
    }
}
