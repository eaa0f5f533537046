/*
 * Shows one switch per string in list and tracks which positions are switched on. The bound
 * positions live in checkList, which binding reads to restore each switch and the switch listener
 * updates as the user toggles. The listener also writes each new state into hashMap under the
 * position as text. Callers can swap in either collection before binding.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import kotlinx.android.synthetic.main.item_switch_fun.view.*

class TrainSwitchFunAdapter(
    var context: Context,
    var list: List<String>
) : RecyclerView.Adapter<TrainSwitchFunAdapter.ViewHolder>() {

    var callBack: NesDetailInterface? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return list.size
    }

    // Checked state per position, keyed by the position as text
    var hashMap = hashMapOf<String, Boolean>()

    // Positions whose switch is on; binding reads it and toggles add or remove entries.
    var checkList = arrayListOf<Int>()

    fun getCheckStates(): HashMap<String, Boolean> = hashMap

    fun setCheckStates(states: HashMap<String, Boolean>) {
        hashMap = states
    }

    // Keeps the given list itself, so later toggles change the caller's list as well.
    fun setCheckedPositions(positions: ArrayList<Int>) {
        checkList = positions
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_switch_fun, parent, false)
        return ViewHolder(view)
    }

    interface NesDetailInterface {
        fun onItemChecked(position: Int)
    }

    fun getNesDetailInterface(call: NesDetailInterface) {
        callBack = call
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


            holder.itemView.itemCheckSwitchFun.tag = position
            // Detaching the listener first stops the isChecked assignment on a recycled view from
            // firing the earlier binding's listener and changing checkList for the wrong position.
            holder.itemView.itemCheckSwitchFun.setOnCheckedChangeListener(null)
            if (checkList != null) {
                holder.itemView.itemCheckSwitchFun.isChecked = checkList.contains(position)
            } else {
                holder.itemView.itemCheckSwitchFun.isChecked = false
            }
            // Turning on position 3 adds the value 3 once; turning it off removes the value 3, not
            // the entry at index 3.
            holder.itemView.itemCheckSwitchFun.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    if (!checkList.contains(holder.itemView.itemCheckSwitchFun.tag)) {
                        checkList.add(position)

                    }
                } else {
                    if (checkList.contains(holder.itemView.itemCheckSwitchFun.tag)) {
                        checkList.remove(position)

                    }
                }

                // Only positions the user has toggled get a key here.
                hashMap["$position"] = holder.itemView.itemCheckSwitchFun.isChecked
            }


            holder.itemView.itemCheckSwitchFun.text = list[position]

    }

}
