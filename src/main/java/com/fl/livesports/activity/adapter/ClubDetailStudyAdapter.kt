/*
 * Shows a club's training sessions as cards with cover, title and start time, and a tap opens
 * ClubStudyDetailActivity with the session's studyId. setData replaces the list and redraws.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fl.livesports.R
import com.fl.livesports.activity.ClubStudyDetailActivity
import com.fl.livesports.model.StudyList

//俱乐部详情的训练(两列): 封面和标题; 点击进入训练详情
class ClubDetailStudyAdapter(var context: Context) : RecyclerView.Adapter<ClubDetailStudyAdapter.ViewHolder>() {
    /**
     * This starts as an empty StudyList, so the grid has no rows until setData is called.
     */
    private var list = StudyList()

    fun setData(list: StudyList) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_club_media, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list.data!![position]
        holder.title.text = item.title
        // In the video grid this info line holds the like count; here it holds the session's start
        // time.
        holder.info.text = item.startTime
        // Only the first cover image is loaded, cropped to fill the card.
        Glide.with(context).load(item.coverImg?.content?.getOrNull(0)?.url).centerCrop().into(holder.cover)
        holder.itemView.setOnClickListener {
            context.startActivity(Intent(context, ClubStudyDetailActivity::class.java).putExtra("studyId", item.id))
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: ImageView = itemView.findViewById(R.id.itemMediaCover)
        val title: TextView = itemView.findViewById(R.id.itemMediaTitle)
        val info: TextView = itemView.findViewById(R.id.itemMediaInfo)
    }
}
