/*
 * Shows pinned circles as a horizontal strip of icon plus name, and a tap starts
 * PlateDetailActivity for that circle. It reuses the item_hot_cicrle layout that HotCicrleAdapter
 * also inflates. The HotPlate data is fixed for the adapter's lifetime.
 */
package com.fl.livesports.activity.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fl.livesports.R
import com.fl.livesports.activity.PlateDetailActivity
import com.fl.livesports.model.HotPlate

//推荐: 置顶圈子横条, 点一个进圈子
class HotPlateAdapter(private val context: Activity, private val hotPlate: HotPlate) :
    RecyclerView.Adapter<HotPlateAdapter.ViewHolder>() {

    /**
     * The holder caches no views, so the name and image views are looked up on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = hotPlate.data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_cicrle, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Reached only when data is non-null, because getItemCount returns 0 otherwise.
        val item = hotPlate.data!![position]
        holder.itemView.findViewById<TextView>(R.id.hotCicrleName).text = item.name
        Glide.with(context).load(item.headImage).into(holder.itemView.findViewById<ImageView>(R.id.hotCicrleImage))
        holder.itemView.setOnClickListener {
            // The circle's id goes to the detail screen under the extra key "plateId".
            context.startActivity(Intent(context, PlateDetailActivity::class.java).putExtra("plateId", item.id))
        }
    }
}
