/*
 * Shows action videos in a RecyclerView, one row per LibActionDtoListBean. Each bind fills
 * item_show_action_video with the first cover image, the duration of the first general video entry
 * and the title. A tap passes the row's id, title and actTypeId to the registered
 * NesDetailInterface. The host sets the list and the callback through public mutable properties.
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
import com.fl.livesports.model.ActionVideo

class ActionVideoAdapter(var context: Context, var list: List<ActionVideo.DataBean.LibActionDtoListBean>) :
    RecyclerView.Adapter<ActionVideoAdapter.ViewHolder>() {

    /**
     * Stays null until setNesDetailInterface is called, and until then the safe call makes taps do
     * nothing.
     */
    var callBack: NesDetailInterface? = null

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.item_show_action_video, parent, false)
        return ViewHolder(inflate)
    }

    fun setNesDetailInterface(call: NesDetailInterface) {
        callBack = call
    }

    /**
     * Only swaps the list reference; the RecyclerView shows the new rows once a notify call
     * reaches this adapter.
     */
    fun setAdapterData(res: List<ActionVideo.DataBean.LibActionDtoListBean>) {
        this.list = res
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(context)
            .load(list[position].coverImg?.content?.get(0)?.url)
            .centerCrop()
            .into(holder.itemView.findViewById<ImageView>(R.id.itemShowActionImage))
        holder.itemView.findViewById<TextView>(R.id.itemShowActionTime)
            .setText(list[position].vdoGeneralUrl?.content?.get(0)?.duration)
        holder.itemView.findViewById<TextView>(R.id.itemShowActionTitle)
            .setText(list[position].title)


        // The listener reads list[position] at tap time, not at bind time, and Kotlin's toString()
        // on a null id or title yields the text "null".
        holder.itemView.setOnClickListener {
            callBack?.onDetailClick(
                list[position].id.toString(),
                list[position].title.toString(),
                list[position].actTypeId.toString()
            )
        }


    }

    interface NesDetailInterface {
        fun onDetailClick(id: String, title: String, actTypeId: String)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
