/*
 * Lists a user's addresses from AddressList.data, showing the consignee with the phone and the
 * area code joined to the address. Row, edit and delete taps are not handled here; they go to
 * callBack with the address id, and edit and delete also pass the row position. The owner is
 * expected to call deleteAdapterData itself after confirming a delete, and setAdapterData swaps in
 * a new AddressList.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fl.livesports.R
import com.fl.livesports.model.AddressList

//地址的adapter
class UserAddressAdapter(var context: Context, var list: AddressList) :
    RecyclerView.Adapter<UserAddressAdapter.ViewHolder>() {

    //第一步定义接口
    interface NesDetailInterface {
        /**
         * Each method gets the address id as text, so a missing id arrives as "null".
         */
        fun onItemClick(id: String)
        fun onEditAddress(id: String, position: Int)
        fun onDeleteAddress(id: String, position: Int)
    }

    //第二步： 定义点击事件成员变量
    var callBack: NesDetailInterface? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * A null data list counts as empty.
     */
    override fun getItemCount(): Int =
        list.data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        LayoutInflater.from(context).inflate(
            R.layout.item_user_address,
            parent,
            false
        )
            .run {
                ViewHolder(this)
            }

    fun setNesDetailInterface(call: NesDetailInterface) {
        callBack = call
    }

    fun setAdapterData(lis: AddressList) {
        list = lis
        notifyDataSetChanged()
    }

    // 在适配器类中添加方法来更新数据
    fun deleteAdapterData(position: Int) {
        // Removes by index. A null data list makes this do nothing, while an index out of range
        // throws. A full refresh follows so the positions captured in later rows are rebound.
        list.data?.removeAt(position)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Null fields show as the text "null" in the template.
        holder.itemView.findViewById<TextView>(R.id.userAddName).text =
            "${list.data?.get(position)?.consignee} / ${list.data?.get(position)?.phone}"
        // The area code and the address are joined with no separator.
        holder.itemView.findViewById<TextView>(R.id.userAdd).text =
            "${list.data?.get(position)?.areaCode}${list.data?.get(position)?.address}"

        //第三步给adapter添加点击事件
        holder.itemView.setOnClickListener {
            callBack?.onItemClick(
                list.data?.get(position)?.id.toString()
            )
        }

        //编辑地址
        holder.itemView.findViewById<LinearLayout>(R.id.editAddress).setOnClickListener {
            // Position is the index at bind time and is the value the owner should pass to
            // deleteAdapterData.
            callBack?.onEditAddress(
                list.data?.get(position)?.id.toString(),
                position
            )
        }

        //删除地址
        holder.itemView.findViewById<LinearLayout>(R.id.deleteAddress).setOnClickListener {
            callBack?.onDeleteAddress(
                list.data?.get(position)?.id.toString(), position
            )
        }
    }

}
