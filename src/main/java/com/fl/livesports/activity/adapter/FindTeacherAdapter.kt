/*
 * Lists coaches for the find-coach and my-coach screens with avatar, name and synopsis, and in
 * my-coach mode also the coach's club. setShowMine only sets a flag that is read during binding.
 * It must therefore be called before rows bind, or be followed by updateData, for rows already on
 * screen to change.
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

//找教练/我的教练: 头像, 姓名, 简介; 我的教练另显示所在俱乐部
class FindTeacherAdapter(var context: Context, var list: ClubTeacher) : RecyclerView.Adapter<FindTeacherAdapter.ViewHolder>() {
    /**
     * Read on every bind; changing it alone does not redraw anything.
     */
    private var showMine = false
    private var listener: OnReloadListener? = null

    interface OnReloadListener {
        fun onReload()
    }

    fun setOnReloadListener(l: OnReloadListener) {
        listener = l
    }

    fun setShowMine(show: Boolean) {
        showMine = show
    }

    fun updateData(list: ClubTeacher) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_find_teacher, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list.data!![position]
        holder.name.text = item.name
        holder.synopsis.text = item.synopsis
        holder.club.text = item.clubName
        // The club line shows only when the mode is on and a club name exists; for example,
        // showMine true with a null clubName hides it. Both branches set visibility because view
        // holders are recycled between items.
        holder.club.visibility = if (showMine && item.clubName != null) View.VISIBLE else View.GONE
        // The avatar placeholder covers the load time and any missing head image.
        Glide.with(context).load(item.headImage).placeholder(R.mipmap.avatar).into(holder.head)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val head: CircleImageView = itemView.findViewById(R.id.itemTeacherHead)
        val name: TextView = itemView.findViewById(R.id.itemTeacherName)
        val synopsis: TextView = itemView.findViewById(R.id.itemTeacherSynopsis)
        val club: TextView = itemView.findViewById(R.id.itemTeacherClub)
    }
}
