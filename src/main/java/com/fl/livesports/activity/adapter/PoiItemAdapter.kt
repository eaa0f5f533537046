/*
 * Shows AMap PoiItem results in a RecyclerView, one row per item with its title and an address
 * built from provinceName, cityName, adName and snippet. refreshData replaces the list, addData
 * appends to it and clearDate empties it, and each notifies the adapter. A row tap passes the
 * row's position and the adapter's whole data list to the listener registered through
 * setRecyclerItemClick.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.PoiItem
import com.fl.livesports.R

class PoiItemAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var data: MutableList<PoiItem> = mutableListOf()
    private val pagerData = mutableListOf<PoiItem>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).refreshData(data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(val parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.poi_item_layout,parent,false)) {
        lateinit var bean: PoiItem
        fun refreshData(data: PoiItem) {
            bean = data
            val textView = itemView.findViewById<TextView>(R.id.name)
            textView.text = data.title
            val textView2 = itemView.findViewById<TextView>(R.id.adress)
            textView2.text = data.provinceName+data.cityName+data.adName+data.snippet
        }

        init {
            itemView.setOnClickListener {
                // Here data is the outer adapter's list, not refreshData's parameter. The ?. call
                // does nothing when no listener has been set. adapterPosition can be
                // RecyclerView.NO_POSITION (-1) while a change is still waiting for layout.
                recyclerItemClick?.onItemClick(adapterPosition,data )
            }
        }
    }

    fun refreshData(data: List<PoiItem>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun addData(data: List<PoiItem>){
        // Example: with 10 rows and 5 new items, the insert notice covers positions 10 through 14.
        val itemCount = itemCount
        this.data.addAll(data)
        // new items start at the previous item count
        notifyItemRangeInserted(itemCount, data.size)
    }


    private var recyclerItemClick: RecyclerItemClick? = null
    interface RecyclerItemClick {
        fun onItemClick(position: Int,data:List<PoiItem> )
    }

    fun setRecyclerItemClick(recyclerItemClick: RecyclerItemClick) {
        this.recyclerItemClick = recyclerItemClick
    }

    fun refreshPager(data: List<PoiItem>) {
        pagerData.clear()
        pagerData.addAll(data)
    }
    fun clearDate() {
        data.clear()
        notifyDataSetChanged()
    }

}
