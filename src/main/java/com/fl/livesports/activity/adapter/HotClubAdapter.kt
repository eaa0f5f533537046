/*
 * Lists clubs for the my-clubs and hot-clubs screens with cover, name, address, member count and a
 * hot badge, and reports the club id on a tap. updateData swaps in a new ClubList and redraws all
 * rows. The distance label exists in the layout but is always hidden here.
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
import com.fl.livesports.model.ClubList

//俱乐部列表(我的俱乐部/热门俱乐部): 封面, 名称, 地址, 人数; 点击进入详情
class HotClubAdapter(var context: Context, var list: ClubList) : RecyclerView.Adapter<HotClubAdapter.ViewHolder>() {
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(id: String)
    }

    fun setItemOnclickListener(l: OnItemClickListener) {
        listener = l
    }

    fun updateData(list: ClubList) {
        this.list = list
        notifyDataSetChanged()
    }

    /**
     * A null data list shows as an empty list instead of reaching the assertion in
     * onBindViewHolder.
     */
    override fun getItemCount(): Int = list.data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_club, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list.data!![position]
        holder.name.text = item.clubName
        // Area and doorplate are joined with no separator, and a null part is dropped; for
        // example, area "A区" with a null doorplate gives "A区".
        holder.address.text = (item.addrArea ?: "") + (item.doorplate ?: "")
        // A null peopleNum shows as "0人".
        holder.num.text = (item.peopleNum ?: 0).toString() + "人"
        holder.distance.visibility = View.GONE
        // The badge shows for any hot value that is neither null nor 0; both of those hide it, and
        // it is set in both branches because rows are recycled.
        holder.hot.visibility = if (item.hot != null && item.hot != 0) View.VISIBLE else View.GONE
        Glide.with(context).load(item.coverImg?.content?.getOrNull(0)?.url).centerCrop().into(holder.image)
        // The id is sent as text, so a null id arrives as "null".
        holder.itemView.setOnClickListener { listener?.onItemClick(item.id.toString()) }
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
