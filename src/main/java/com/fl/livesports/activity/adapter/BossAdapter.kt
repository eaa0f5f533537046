/*
 * Shows a RecyclerView list of circle members, each with an avatar, a name and an identity badge,
 * and lets the viewer remove a member through a confirmation dialog. Control runs from the delete
 * icon in onBindViewHolder to initDialog, then from the dialog's OK button to chaoYouYu. chaoYouYu
 * posts a JSON request and, when the reply reports success, deletes that row from list.data and
 * redraws the list. The list, the boss and userId fields, and one lazily built dialog are shared
 * by every row.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.fl.livesports.R
import com.fl.livesports.activity.WeMediaActivity
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.BossList
import com.fl.livesports.model.ChaoYouYuAo
import com.fl.livesports.model.DeletePostSuccess
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.CircleImageView
import com.fl.livesports.utils.ScreenUtils
import com.google.gson.Gson
import okhttp3.Request

class BossAdapter(
    var context:Context,
    var list: BossList
): RecyclerView.Adapter<BossAdapter.ViewHolder>(){

    //自定义Dialog
    val Adialog: View by lazy {
        (LayoutInflater.from(context).inflate(R.layout.layout_course_dialog,null,false))
    }
    /**
     * Built once on first use and reused for every row, so initDialog must rebind the shared
     * Adialog's text and listeners on each call.
     */
    private val dialogA: AlertDialog by lazy {
        (AlertDialog.Builder(context).setView(Adialog).create())
    }

    /**
     * Read only in onBindViewHolder, so a change shows only after the rows are bound again.
     */
    var boss = false
    /**
     * Sent as the userId field of the removal request built in chaoYouYu.
     */
    var userId = ""

    override fun getItemCount(): Int {
        // Throws if list.data is null; the other members use safe calls on it.
        return list.data!!.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_boss_list,parent,false)
        return ViewHolder(view)
    }


    //移出副版主确认弹窗
    fun initDialog(position:Int){
        // Every call sets the title, message and listeners again, because the same dialog view
        // serves all rows.
        Adialog.findViewById<TextView>(R.id.custom_dialog_title).text = context.getString(R.string.course_alertdialog_title)
        Adialog.findViewById<TextView>(R.id.custom_dialog_insert).text = "是否移出此副版主"
        Adialog.findViewById<TextView>(R.id.custom_dialog_insert).gravity = Gravity.CENTER

        Adialog.findViewById<TextView>(R.id.dialog_ok).setOnClickListener {
            // Reads the row when OK is tapped, not when the dialog opens; the row's userId becomes
            // chaoYouYu's fuUserId argument.
            var bossUserId:String = list.data?.get(position)?.userId.toString()
            var fuUserId:String = userId
            var plateId:String = list.data?.get(position)?.circleId.toString()
            chaoYouYu(position,bossUserId,fuUserId,plateId)
            dialogA.dismiss()
        }
        Adialog.findViewById<TextView>(R.id.dialog_cancle).setOnClickListener {
            dialogA.dismiss()
        }

        dialogA.show()
        // Integer division runs first, so a 1080 px screen gives 1080/4 = 270, times 3 = 810 px
        // wide.
        dialogA.window?.setLayout(ScreenUtils().getScreenWidth(context)/4*3,ViewGroup.LayoutParams.WRAP_CONTENT)
        // A ColorDrawable with color 0 is fully transparent, so only the custom layout's own
        // background is drawn.
        dialogA.window?.setBackgroundDrawable(ColorDrawable(0))
    }

    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        Glide.with(context).load(list.data?.get(position)?.headImage).centerCrop().into(holder.itemView.findViewById<CircleImageView>(R.id.bossIcon))
        holder.itemView.findViewById<TextView>(R.id.bossName).text = list.data?.get(position)?.name
        holder.itemView.findViewById<TextView>(R.id.bossSign).text = list.data?.get(position)?.identity?.name

        /**
         * Visibility is set in every branch because recycled holders keep the last value assigned
         * to them.
         */
        if (boss){
            // Even when boss is true, a row whose identity value is "02" shows no delete icon.
            if (list.data?.get(position)?.identity?.value == "02"){
                holder.itemView.findViewById<ImageView>(R.id.bossDelete).visibility = View.GONE
            }else{
                holder.itemView.findViewById<ImageView>(R.id.bossDelete).visibility = View.VISIBLE
            }
        }else{
            holder.itemView.findViewById<ImageView>(R.id.bossDelete).visibility = View.GONE
        }



        /**
         * The listener captures the position at bind time.
         */
        holder.itemView.findViewById<ImageView>(R.id.bossDelete).setOnClickListener {
            initDialog(position)
        }

        //板主，副版主，普通用户显示
        if (list.data?.get(position)?.identity?.value == "02"){
            // Rows with identity value "02" get the red badge; all other rows get the blue one.
            holder.itemView.findViewById<TextView>(R.id.bossSign).setBackgroundResource(R.drawable.shape_post_boss_sign)
            holder.itemView.findViewById<TextView>(R.id.bossSign).setTextColor(context.resources.getColor(R.color.color_FA0000))
        }else{
            holder.itemView.findViewById<TextView>(R.id.bossSign).setBackgroundResource(R.drawable.shape_post_penis_sign)
            holder.itemView.findViewById<TextView>(R.id.bossSign).setTextColor(context.resources.getColor(R.color.color_0091FF))
        }

        /**
         * Opens WeMediaActivity and passes the row's userId as the "postBy" extra.
         */
        holder.itemView.setOnClickListener {
            var intent = Intent(context,WeMediaActivity::class.java)
            context.startActivity(intent.putExtra("postBy",list.data?.get(position)?.userId))
        }

    }





    /**
     * The caller's values fill ChaoYouYuAo by name, so this argument order differs from the field
     * order in the constructor call below.
     */
    fun chaoYouYu(position: Int, fuUserId:String, userId:String, plateId:String){

        val data = Gson().toJson(ChaoYouYuAo(fuUserId = fuUserId, plateId = plateId, userId = userId))

        HttpClient.post("https://api.sports.example/sport-api/v2.3.0/co/post/identity",data,object : ResultCallback<BaseData>(){
            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showShort("网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                // The list changes only when both the HTTP wrapper code is 200 and the parsed
                // DeletePostSuccess reports ok; any other code shows the generic network toast.
                if (response.code == 200){
                    //去除数据，重新渲染
                    var bean = Gson().fromJson(response.data.toString(),DeletePostSuccess::class.java)
                    if (bean.ok){
                        ToastUtils.showShort(bean.msg)
                        // notifyDataSetChanged rebinds all rows, so the positions captured by the
                        // delete listeners match the shortened list again.
                        list.data?.removeAt(position)
                        notifyDataSetChanged()
                    }else{
                        ToastUtils.showShort(bean.msg)
                    }
                }else{
                    ToastUtils.showShort("网络不给力")
                }
            }
        })
    }
}
