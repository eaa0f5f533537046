/*
 * Shows a list of users from an AttentionSuccess result as RecyclerView rows, each with an avatar,
 * name, synopsis and a follow icon that reflects the entry's attention flag. Tapping a row opens
 * WeMediaActivity with that entry's userId as the "postBy" extra. Tapping the icon sends a follow
 * toggle through likeNo, or opens LoginActivity if no one is logged in. On a successful reply,
 * likeNo writes the new state back into list.data, so a later rebind shows the same icon it set
 * directly.
 */
package com.fl.livesports.activity.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.fl.livesports.R
import com.fl.livesports.activity.LoginActivity
import com.fl.livesports.activity.WeMediaActivity
import com.fl.livesports.SportsApplication
import com.fl.livesports.model.AttentionSuccess
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.EditIsLike
import com.fl.livesports.model.EditIsLikeAo
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.CircleImageView
import com.fl.livesports.utils.SPUtils
import com.google.gson.Gson
import okhttp3.Request

class MyFansSonAdapter(
    var context: Context,
    var list: AttentionSuccess
) : RecyclerView.Adapter<MyFansSonAdapter.ViewHolder>() {

    /**
     * When true, each bind makes the follow icon VISIBLE. When false, the bind leaves visibility
     * as the layout or an earlier bind set it.
     */
    var isUser: Boolean = false

    override fun getItemCount(): Int {
        // A null list.data throws here, while an empty list gives zero rows.
        return list.data!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_fans, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val longCup = Glide.with(context).load(list.data?.get(position)?.headImage).centerCrop()
        longCup.into(holder.itemView.findViewById<CircleImageView>(R.id.itemMemberIcon));
        holder.itemView.findViewById<TextView>(R.id.itemMemberName)
            .setText(list.data?.get(position)?.name)
        holder.itemView.findViewById<TextView>(R.id.itemMemberType)
            .setText(list.data?.get(position)?.synopsis ?: "")
        // The attention flag picks which follow icon to show, and the same two images are used
        // again in likeNo.
        if (list.data!![position].attention) {
            holder.itemView.findViewById<ImageView>(R.id.itemMemberSetting).setImageResource(R.mipmap.icon_follow_huxiang)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.itemMemberSetting).setImageResource(R.mipmap.icon_follow_hui)
        }
        // The lambda captures the position given at bind time, so a tap reads the entry at that
        // index.
        holder.itemView.setOnClickListener {
            context.startActivity(
                Intent(
                    context,
                    WeMediaActivity::class.java
                ).putExtra("postBy", list.data?.get(position)?.userId))
        }

        holder.itemView.findViewById<ImageView>(R.id.itemMemberSetting).setOnClickListener {
            if (SportsApplication.isLogin()) {
                // The target id is passed as a string because likeNo matches entries by
                // userId.toString().
                likeNo(holder.itemView.findViewById(R.id.itemMemberSetting), list.data!![position].userId.toString())
            } else {
                context.startActivity(Intent(context, LoginActivity::class.java))
            }
        }

        if (isUser) {
            holder.itemView.findViewById<ImageView>(R.id.itemMemberSetting).visibility = View.VISIBLE
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // Toggles following the author and updates the follow icon from the response
    private fun likeNo(image: ImageView, postBy: String) {
        /**
         * This stays empty if the user is not logged in. Otherwise the stored "user" JSON is
         * parsed into UserBean and its id is sent.
         */
        var userId = ""
        if (SportsApplication.isLogin()) {
            val user = SPUtils.get(context, "user", "").toString()
            userId = Gson().fromJson(user, UserBean::class.java).id
        }
        val request = Gson().toJson(EditIsLikeAo(postBy, userId))
        HttpClient.post("https://api.sports.example/sport-api/v2.3.0/co/post/author", request, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showShort("网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                if (response.code == 200) {
                    // response.data is turned back into a string and parsed as EditIsLike. Nothing
                    // changes unless ok is true.
                    val model = Gson().fromJson(response.data.toString(), EditIsLike::class.java)
                    if (model.ok) {
                        // The reply's type name decides the state: if it equals this label, the
                        // user is now followed, and otherwise unfollowed. For example, postBy "42"
                        // updates the first entry whose userId.toString() is "42".
                        val followed = model.data?.type?.name == "关注"
                        list.data?.firstOrNull { it.userId.toString() == postBy }?.attention = followed
                        if (followed) {
                            image.setImageResource(R.mipmap.icon_follow_huxiang)
                        } else {
                            image.setImageResource(R.mipmap.icon_follow_hui)
                        }
                    }

                } else {
                    // A non-200 code shows the same toast as a network error.
                    ToastUtils.showShort("网络不给力")
                }
            }
        })
    }
}
