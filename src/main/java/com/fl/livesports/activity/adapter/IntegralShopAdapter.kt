/*
 * Lists points-shop goods as a name plus a price in points, and a tap opens
 * IntergalShopDetailActivity for that item; setData replaces the list and redraws.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.activity.IntergalShopDetailActivity
import com.fl.livesports.model.integralShopList

// 积分商品列表: name and points per item; a tap opens the item detail
class IntegralShopAdapter(val context: Context, var list: integralShopList) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    fun setData(data: integralShopList) {
        list = data
        notifyDataSetChanged()
    }

    /**
     * A null data list means no rows, which keeps the assertion in onBindViewHolder from running.
     */
    override fun getItemCount() = list.data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_integral_shop, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list.data!![position]
        // The text has two lines, the name and then the price; for example, integral 100 gives
        // "100积分".
        holder.itemView.findViewById<TextView>(R.id.itemIntegralShop).text = "${item.shopName}\n${item.integral}积分"
        holder.itemView.setOnClickListener {
            // The detail screen receives the item's id under the extra key "id".
            context.startActivity(Intent(context, IntergalShopDetailActivity::class.java).putExtra("id", item.id))
        }
    }
}
