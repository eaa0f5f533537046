/*
 * Lists club members from list.data as rows of avatar and nickname, with no click handling. Both
 * values come from each entry's userCustomForClubDto. The data is read straight from list on every
 * bind, and this adapter has no refresh method.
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

//俱乐部详情的成员: 头像和昵称
class TeamMemberAdapter(var context: Context, var list: TeamMember) : RecyclerView.Adapter<TeamMemberAdapter.ViewHolder>() {
    override fun getItemCount(): Int = list.data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_club_person, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // If userCustomForClubDto is null, the name text is set to null. Glide then gets a null
        // model, so the avatar falls back to the placeholder.
        val user = list.data!![position].userCustomForClubDto
        holder.name.text = user?.nickname
        Glide.with(context).load(user?.headImage).placeholder(R.mipmap.avatar).into(holder.head)
    }

    /**
     * The row's views are looked up once, when the holder is created, rather than on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val head: CircleImageView = itemView.findViewById(R.id.itemPersonHead)
        val name: TextView = itemView.findViewById(R.id.itemPersonName)
    }
}
