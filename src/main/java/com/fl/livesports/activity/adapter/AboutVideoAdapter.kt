/*
 * Lists clubs from a HotClub result, one item_club row per entry in data, and a tap opens
 * ClubDetailActivity with that row's clubId. updateData swaps the whole result and redraws every
 * row.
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
import com.fl.livesports.activity.ClubDetailActivity
import com.fl.livesports.model.HotClub

//找俱乐部的结果: 封面, 名称, 地址, 人数, 距离; 点击进入俱乐部详情
class AboutVideoAdapter(var context: Context, var list: HotClub) : RecyclerView.Adapter<AboutVideoAdapter.ViewHolder>() {
    fun updateData(list: HotClub) {
        this.list = list
        notifyDataSetChanged()
    }

    /**
     * A null data list shows no rows, so the data!! in onBindViewHolder is only reached when there
     * is a list.
     */
    override fun getItemCount(): Int = list.data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_club, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list.data!![position]
        holder.name.text = item.clubName
        // Area and door number are joined with no separator, and each counts as empty when null.
        holder.address.text = (item.addrArea ?: "") + (item.doorplate ?: "")
        holder.num.text = (item.peopleNum ?: 0).toString() + "人"
        // The km suffix is added only when a distance is present; otherwise the label is cleared,
        // so a recycled row never keeps an old distance.
        holder.distance.text = if (item.distance != null) item.distance + "km" else ""
        // The hot badge shows for any non-null, non-zero value: 1 shows it, while 0 or null hides
        // it.
        holder.hot.visibility = if (item.hot != null && item.hot != 0) View.VISIBLE else View.GONE
        // Only the first cover image is used, cropped to fill the view.
        Glide.with(context).load(item.coverImg?.content?.getOrNull(0)?.url).centerCrop().into(holder.image)
        holder.itemView.setOnClickListener {
            context.startActivity(Intent(context, ClubDetailActivity::class.java).putExtra("clubId", item.id))
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.itemClubImage)
        val name: TextView = itemView.findViewById(R.id.itemClubName)
        val address: TextView = itemView.findViewById(R.id.itemClubAddress)
        val num: TextView = itemView.findViewById(R.id.itemClubNum)
        val distance: TextView = itemView.findViewById(R.id.itemClubDistance)
        val hot: TextView = itemView.findViewById(R.id.itemClubHot)
    }
}
