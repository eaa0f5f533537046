/*
 * Shows applications to join a circle in a RecyclerView and lets the user accept or reject each
 * one. Each row shows the applicant's avatar, nickname, time and reason, plus two buttons that
 * call yesOrNo. yesOrNo reads the logged-in user from SPUtils, posts a JSON review request and, on
 * a confirmed success, removes that application and redraws the list. The list starts empty and
 * has to be supplied through setAdapterAdata.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.fl.livesports.R
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CheckPenisAo
import com.fl.livesports.model.PlateApplyList
import com.fl.livesports.model.SuccessApply
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.CircleImageView
import com.fl.livesports.utils.SPUtils
import com.google.gson.Gson
import okhttp3.Request

class PlateApplyAdapter(context1: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var context: Context = context1
    /**
     * This is replaced only by setAdapterAdata, and while it or its data is null getItemCount
     * reports zero rows.
     */
    var list: PlateApplyList? = null
    override fun getItemCount(): Int {
        return list?.data?.size ?: 0
    }

    /**
     * Each bind fills the row from the entry at position and sets new listeners on both buttons,
     * replacing those from the row's earlier binding, so a recycled row never acts on a stale
     * entry.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Glide.with(context).load(list?.data?.get(position)?.userDto?.headImage)
            .into(holder.itemView.findViewById<CircleImageView>(R.id.postUserIcon))
        holder.itemView.findViewById<TextView>(R.id.postUserName).text =
            list?.data?.get(position)?.userDto?.nickname
        holder.itemView.findViewById<TextView>(R.id.postUserTime).text =
            list?.data?.get(position)?.userDto?.createTime
        holder.itemView.findViewById<TextView>(R.id.applySyn).text =
            list?.data?.get(position)?.applyReason

        // applyNo sends status "2" and applyYes sends "1". Both pass the entry object itself, so
        // yesOrNo can later remove it by equality even if the row's index has shifted by then.
        holder.itemView.findViewById<TextView>(R.id.applyNo).setOnClickListener {
            yesOrNo(list?.data?.get(position)!!, "2", position)
        }
        holder.itemView.findViewById<TextView>(R.id.applyYes).setOnClickListener {
            yesOrNo(list?.data?.get(position)!!, "1", position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflate =
            LayoutInflater.from(context).inflate(R.layout.item_apply_list, parent, false)
        return ViewHolder(inflate)
    }

    inner class TextPostHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    )

    /**
     * This swaps in the whole list and redraws every row, because the adapter keeps no diff of
     * what changed.
     */
    fun setAdapterAdata(lis: PlateApplyList) {
        list = lis
        notifyDataSetChanged()
    }

    /**
     * 审核成员
     */
    fun yesOrNo(data: PlateApplyList.DataBean, status: String, position: Int) {
        // The user record is stored as JSON under "user", and its id becomes the first field of
        // the request.
        val userinfo = SPUtils.get(context, "user", "").toString()
        val gson = Gson()
        val uid1 = gson.fromJson(userinfo, UserBean::class.java)
        // The circle, record and applicant ids are sent as strings in this order, followed by the
        // chosen status.
        val checkPenisAo = CheckPenisAo(
            uid1.id,
            data.circleId.toString(),
            data.id.toString(),
            data.applyId.toString(),
            status
        )
        val json = Gson().toJson(checkPenisAo)
        HttpClient.postJson(
            "https://api.sports.example/sport-api/v2.3.0/co/post/identity",
            json,
            object : ResultCallback<BaseData>() {
                override fun onSuccess(response: BaseData) {
                    if (response.code == 200) {
                        // The server's data field is turned back into a string and parsed a second
                        // time to read ok and msg. This step runs only when code is 200.
                        val successApply =
                            Gson().fromJson(response.data.toString(), SuccessApply::class.java)
                        if (successApply.ok) {
                            // Removing this row's application from the list, then redrawing every
                            // row, makes the remaining rows rebind and capture their new positions
                            // for later clicks.
                            list?.data?.remove(data)
                            notifyDataSetChanged()
                            ToastUtils.showShort(successApply.msg)
                        } else {
                            ToastUtils.showShort(successApply.msg)
                        }
                    } else {
                        // Any other code shows the same network toast as a transport failure in
                        // onError.
                        ToastUtils.showShort("网络不给力")
                    }
                }

                override fun onError(request: Request, exception: Exception) {
                    ToastUtils.showShort("网络不给力")
                }

            }
        )
    }

    /**
     * The holder stores no view references, so each bind looks up its views with findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
