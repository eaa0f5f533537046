/*
 * Shows a club's coaches as a round avatar plus name, with no click handling; the ClubTeacher list
 * is set at construction and nothing here triggers a redraw.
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
import com.fl.livesports.model.ClubTeacher
import com.fl.livesports.utils.CircleImageView

//俱乐部详情的教练: 头像和姓名
class ClubTeacherAdapter(var context: Context, var list: ClubTeacher) : RecyclerView.Adapter<ClubTeacherAdapter.ViewHolder>() {
    override fun getItemCount(): Int = list.data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_club_person, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The non-null assertion is safe only because getItemCount returns 0 when data is null.
        val item = list.data!![position]
        holder.name.text = item.name
        // R.mipmap.avatar is shown while the head image loads.
        Glide.with(context).load(item.headImage).placeholder(R.mipmap.avatar).into(holder.head)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val head: CircleImageView = itemView.findViewById(R.id.itemPersonHead)
        val name: TextView = itemView.findViewById(R.id.itemPersonName)
    }
}
