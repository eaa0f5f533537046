/*
 * Lists points tasks with their reward and a button whose label and enabled state follow the
 * task's finish and receive flags. Tapping an enabled button posts the stored user's id and the
 * task id to the award endpoint. On a 200 reply whose payload parses as ok, the item is marked
 * received, its row is redrawn and a toast shows the outcome. updateData replaces the list and
 * redraws.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.IntegralTaskList
import com.fl.livesports.model.ShareCode
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.google.gson.Gson
import okhttp3.Request

// 积分任务: name, award; a finished task's button claims its award (ap/task/receive/award)
class IntegralTaskAdapter(val context: Context, var list: IntegralTaskList) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    fun updateData(data: IntegralTaskList) {
        list = data
        notifyDataSetChanged()
    }

    override fun getItemCount() = list.data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_integral_task, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list.data!![position]
        // For example, integral 10 shows as "  +10积分" after the task name.
        holder.itemView.findViewById<TextView>(R.id.itemTaskName).text = "${item.taskName}  +${item.integral}积分"
        val claim = holder.itemView.findViewById<Button>(R.id.itemTaskClaim)
        // There are three states, and null counts as false for both flags: not finished gives
        // "去完成", finished and received gives "已领取", finished but not received gives "领取".
        claim.text = if (item.finish != true) "去完成" else if (item.receive == true) "已领取" else "领取"
        // Only the finished-but-unclaimed state is tappable.
        claim.isEnabled = item.finish == true && item.receive != true
        claim.setOnClickListener {
            // The signed-in user is parsed from the JSON saved under the "user" preference on
            // every tap.
            val user = Gson().fromJson(SPUtils.get(context, "user", "").toString(), UserBean::class.java)
            // The request body is a JSON object with userId and taskId.
            val json = Gson().toJson(mapOf("userId" to user.id, "taskId" to item.id))
            HttpClient.postJson("https://api.sportsapp.example/sport-api/v2.3.0/ap/task/receive/award", json, object : ResultCallback<BaseData>() {
                override fun onSuccess(response: BaseData) {
                    // A reply code other than 200 changes nothing and shows no toast.
                    if (response.code == 200) {
                        // The data field is parsed a second time as ShareCode, whose ok and msg
                        // decide the result.
                        val result = Gson().fromJson(response.data, ShareCode::class.java)
                        if (result.ok) {
                            // The flag is updated locally instead of refetching; notifyItemChanged
                            // then rebinds the row so the button reads "已领取" and is disabled.
                            item.receive = true
                            notifyItemChanged(position)
                        }
                        ToastUtils.showShort(if (result.ok) "领取成功" else result.msg)
                    }
                }

                override fun onError(request: Request, exception: Exception) {
                    // Transport failures only show a toast; the item stays unclaimed so it can be
                    // tried again.
                    ToastUtils.showShort("网络不给力")
                }
            })
        }
    }
}
