/*
 * Shows a list of users from an AttentionSuccess reply in a RecyclerView, one row each with
 * avatar, name, synopsis and a follow icon. Tapping the icon while logged in posts the row's
 * fansUserId and the stored user id as JSON. AuthorCallback then sets the icon from the reply and
 * hands the chosen drawable back through onIcon. The adapter stores that drawable in followIcons
 * so rebinding a recycled row shows the last known state. Tapping elsewhere on a row opens
 * WeMediaActivity with that fansUserId as "postBy", and a logged-out icon tap opens LoginActivity
 * instead.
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
import com.fl.livesports.model.AttentionSuccess
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.EditIsLike
import com.fl.livesports.model.EditIsLikeAo
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.CircleImageView
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.SportsApplication
import com.google.gson.Gson

import okhttp3.Request

class MyFollowAdapter(var context: Context, var list: AttentionSuccess) : RecyclerView.Adapter<MyFollowAdapter.ViewHolder>() {

    /**
     * Setting this only ever makes the icon visible and nothing here hides it, so with false the
     * layout's own visibility applies.
     */
    var isUser = false
    /**
     * Maps fansUserId.toString() to a drawable id; entries are only added, never removed, and last
     * as long as the adapter.
     */
    private val followIcons = HashMap<String, Int>()
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Unlike the binding code, this asserts that data is non-null and throws if it is null.
     */
    override fun getItemCount(): Int = list.data!!.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_fans, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(context).load(list.data?.get(position)?.headImage).centerCrop().into(holder.itemView.findViewById<CircleImageView>(R.id.itemMemberIcon))
        holder.itemView.findViewById<TextView>(R.id.itemMemberName).text = list.data?.get(position)?.name
        holder.itemView.findViewById<TextView>(R.id.itemMemberType).text = list.data?.get(position)?.synopsis ?: ""
        // Every bind shows the icon from the last server reply for this row, or icon_follow if none.
        holder.itemView.findViewById<ImageView>(R.id.itemMemberSetting).setImageResource(followIcons[list.data?.get(position)?.fansUserId.toString()] ?: R.mipmap.icon_follow)
        holder.itemView.findViewById<ImageView>(R.id.itemMemberSetting).setOnClickListener {
            if (SportsApplication.isLogin()) {
                // For example, on row 3 with fansUserId 42, the key "42" is used here and later in
                // followIcons.
                likeNo(holder.itemView.findViewById(R.id.itemMemberSetting), list.data!![position].fansUserId.toString())
            } else {
                context.startActivity(Intent(context, LoginActivity::class.java))
            }
        }
        holder.itemView.setOnClickListener {
            context.startActivity(
                Intent(
                    context,
                    WeMediaActivity::class.java
                ).putExtra("postBy", list.data?.get(position)?.fansUserId)
            )
        }
        if (isUser) {
            holder.itemView.findViewById<ImageView>(R.id.itemMemberSetting).visibility = View.VISIBLE
        }

    }

    // Toggles following the author; the icon is updated from the server's reply
    private fun likeNo(image: ImageView, postBy: String) {
        // Stays empty unless a logged-in user is found; the click path already checks login before
        // calling.
        var userId = ""
        if (SportsApplication.isLogin()) {
            val userStr = SPUtils.get(context, "user", "").toString()
            val gson = Gson()
            val userBean = gson.fromJson(userStr, UserBean::class.java)
            userId = userBean.id
        }
        // The body is the target author id plus the current user id, serialised as JSON by Gson.
        val aoBean = EditIsLikeAo(postBy, userId)
        val gson = Gson()
        val params = gson.toJson(aoBean)
        HttpClient.postJson(
            "https://api.sports.example/sport-api/v2.3.0/co/post/author",
            params,
            AuthorCallback(image).apply { onIcon = { followIcons[postBy] = it } }
        )
    }

    class AuthorCallback constructor(
        private val view: ImageView
    ) : ResultCallback<BaseData>() {
        /**
         * Set with apply in likeNo before the request is sent, so a success reply can record the
         * icon in followIcons.
         */
        var onIcon: ((Int) -> Unit)? = null
        override fun onError(request: Request, exception: Exception) {
            ToastUtils.showShort("网络不给力")
        }

        override fun onSuccess(response: BaseData) {
            if (response.code == 200) {
                val gson = Gson()
                // The data field is turned back into a string and parsed a second time as
                // EditIsLike.
                val obj = gson.fromJson(response.data.toString(), EditIsLike::class.java)
                // If ok is false, neither the icon nor followIcons changes and no toast is shown.
                if (obj.ok) {
                    val data = obj.data
                    // Only the type name 关注 gives icon_follow; any other name, or a null data or
                    // type, gives icon_followed.
                    if (data?.type?.name == "关注") {
                        view.setImageResource(R.mipmap.icon_follow)
                        onIcon?.invoke(R.mipmap.icon_follow)
                    } else {
                        view.setImageResource(R.mipmap.icon_followed)
                        onIcon?.invoke(R.mipmap.icon_followed)
                    }
                }
            } else {
                // A non-200 code shows the same toast as a transport error in onError.
                ToastUtils.showShort("网络不给力")
            }

        }
    }

}
