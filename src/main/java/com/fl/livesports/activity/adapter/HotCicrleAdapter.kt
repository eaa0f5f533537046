/*
 * Shows hot circles on a leaderboard, highlights the selected one and reports its id when a
 * different circle is picked. It extends BaseQuickAdapter, starting from an empty list that the
 * owner fills. Selection is stored in each item's isSelect flag.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.model.HotCicrle

//榜单: 热门圈子, 点选一个看它的热帖
class HotCicrleAdapter(private val context: Context) :
    BaseQuickAdapter<HotCicrle.DataBean, BaseViewHolder>(ArrayList()) {
    private var listener: OnCircleSelectListener? = null

    interface OnCircleSelectListener {
        fun onSelect(id: String)
    }

    fun setOnCircleSelectListener(l: OnCircleSelectListener) {
        listener = l
    }

    /**
     * Every row uses item_hot_cicrle, regardless of viewType.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        createBaseViewHolder(parent, R.layout.item_hot_cicrle)

    override fun convert(helper: BaseViewHolder, item: HotCicrle.DataBean) {
        val name = helper.itemView.findViewById<TextView>(R.id.hotCicrleName)
        name.text = item.name
        name.setTextColor(if (item.isSelect) Color.parseColor("#FF5A00") else Color.parseColor("#333333"))
        Glide.with(context).load(item.headImage).into(helper.itemView.findViewById<ImageView>(R.id.hotCicrleImage))
        helper.itemView.setOnClickListener {
            // Tapping the circle that is already selected does nothing, so the listener fires only
            // when the selection changes.
            if (item.isSelect) return@setOnClickListener
            // data is the BaseQuickAdapter's own list; clearing every flag before setting one
            // keeps at most one circle selected.
            for (e in data) e.isSelect = false
            item.isSelect = true
            notifyDataSetChanged()
            listener?.onSelect(item.id.toString())
        }
    }
}
