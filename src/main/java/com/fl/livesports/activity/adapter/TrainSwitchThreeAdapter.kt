/*
 * Builds a filter panel with one row per ClubListSX group, holding the group title and one
 * checkbox per option in data.data. switchStates keeps each row's check state as a map from option
 * name to checked. The list grows lazily as rows are bound, so it covers every position bound so
 * far. Each toggle updates that map, the option's checked flag, and an SPUtils entry keyed by the
 * group title. getSwitchStates hands the maps to the owner.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.model.ClubListSX
import com.fl.livesports.utils.SPUtils
import kotlinx.android.synthetic.main.item_switch_three.view.*

/**
 * 筛选面板: 每组一个标题和它的选项; 选中状态按组存 (选项名 -> 是否选中)
 */
class TrainSwitchThreeAdapter(var context: Context, var list: List<ClubListSX>) :
    RecyclerView.Adapter<TrainSwitchThreeAdapter.ViewHolder>() {
    // The index here matches the adapter position. updateList clears the list, so state from an
    // old group list never carries over to a new one.
    private val switchStates = ArrayList<HashMap<String, Boolean>>()

    fun getSwitchStates(): ArrayList<HashMap<String, Boolean>> = switchStates

    // 找俱乐部: 换上分组列表, 选中状态清空
    fun updateList(list: List<ClubListSX>) {
        this.list = list
        switchStates.clear()
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_switch_three, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Pads the list with empty maps up to this position. For example, if the first bind is
        // position 3 on an empty list, four maps are added, at indices 0 to 3.
        while (switchStates.size <= position) switchStates.add(HashMap())
        val states = switchStates[position]
        holder.itemView.itemSwitchThreeTitle.text = list[position].title
        val row = holder.itemView.itemSwitchThreeOptions
        // A recycled row still holds the previous group's checkboxes, so they are removed before
        // the options are rebuilt.
        row.removeAllViews()
        val title = list[position].title
        list[position].data.data?.forEach { option ->
            val name = option.name.toString()
            row.addView((LayoutInflater.from(context).inflate(R.layout.item_switch_fun, row, false) as CheckBox).apply {
                text = name
                // The checked state is restored from the per-row map before the listener is
                // attached. Setting it therefore never writes to SPUtils or to the option.
                isChecked = states[name] == true
                // 找俱乐部按分组标题从 SPUtils 读所选的值
                setOnCheckedChangeListener { _, checked ->
                    states[name] = checked
                    option.checked = checked
                    // There is one stored key per group title, and the last toggle wins. Checking
                    // A and then B stores B's value. Unchecking B afterwards stores empty text,
                    // even though A is still checked.
                    SPUtils.put(context, title, if (checked) option.value.toString() else "")
                }
            })
        }
    }

    // A plain holder. Views are reached through the synthetic properties on itemView.
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
