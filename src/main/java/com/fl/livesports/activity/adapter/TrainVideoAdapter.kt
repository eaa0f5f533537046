/*
 * Lists training plans from train.data, each row showing a cover image, a title and a difficulty
 * text. Tapping a row hands the plan's id, as a string, to the VideoItemListener. updateData
 * replaces the whole LibTrainDto and redraws.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fl.livesports.R
import com.fl.livesports.model.LibTrainDto

/**
 * 训练计划列表: 封面, 标题, 难度
 */
class TrainVideoAdapter(var context: Context, var train: LibTrainDto) : RecyclerView.Adapter<TrainVideoAdapter.ViewHolder>() {
    /**
     * Optional. Without it, taps on rows do nothing.
     */
    private var listener: VideoItemListener? = null

    override fun getItemCount(): Int = train.data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_show_action_video, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = train.data!![position]
        // The cover is the url of the first entry in coverImg.content. If any link in that chain
        // is null, or the list is empty, Glide gets a null model and no cover loads.
        Glide.with(context).load(item.coverImg?.content?.firstOrNull()?.url).centerCrop()
            .into(holder.itemView.findViewById<ImageView>(R.id.itemShowActionImage))
        holder.itemView.findViewById<TextView>(R.id.itemShowActionTitle).text = item.title
        // The difficulty text goes into the view whose id names a time field.
        holder.itemView.findViewById<TextView>(R.id.itemShowActionTime).text = item.difficulty
        // toString turns a null id into the text "null".
        holder.itemView.setOnClickListener { listener?.onItemClick(item.id.toString()) }
    }

    fun setOnVideoItemListener(listener: VideoItemListener) {
        this.listener = listener
    }

    fun updateData(train: LibTrainDto) {
        this.train = train
        notifyDataSetChanged()
    }

    interface VideoItemListener {
        fun onItemClick(id: String)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
