/*
 * Lists lottery records with the prize name and time, plus a claim button for prizes not yet
 * claimed. A tap opens IntergalExchangeActivity with the order id, the first cover image, the
 * prize name and a luckTrue flag, then calls the optional action listener. setData replaces the
 * list and redraws.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.activity.IntergalExchangeActivity
import com.fl.livesports.model.LuckRecordList

// 抽奖记录: prize and time; an unclaimed prize's button opens the claim (exchange) screen
class LuckRecordAdapter(val context: Context, var list: LuckRecordList) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface ActionListener {
        fun onAction()
    }

    private var listener: ActionListener? = null
    fun setActionListener(l: ActionListener) { listener = l }

    fun setData(data: LuckRecordList) {
        list = data
        notifyDataSetChanged()
    }

    override fun getItemCount() = list.data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_luck_record, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list.data!![position]
        // A missing prize entry makes the name part show as "null".
        holder.itemView.findViewById<TextView>(R.id.itemLuckName).text = "${item.apDrawShopDTO?.shopName}  ${item.createTime}"
        val claim = holder.itemView.findViewById<Button>(R.id.itemLuckClaim)
        // Only status 1 shows "已领取" and disables the button; any other value, including null,
        // leaves it claimable.
        claim.text = if (item.status == 1) "已领取" else "领取"
        claim.isEnabled = item.status != 1
        claim.setOnClickListener {
            context.startActivity(Intent(context, IntergalExchangeActivity::class.java)
                .putExtra("orderId", item.orderId)
                .putExtra("orderImg", item.apDrawShopDTO?.coverImg?.content?.get(0)?.url)
                .putExtra("orderName", item.apDrawShopDTO?.shopName)
                .putExtra("luckTrue", true))
            // The listener runs right after the claim screen is started, not after a claim
            // completes.
            listener?.onAction()
        }
    }
}
