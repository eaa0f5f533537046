/*
 * Shows a post's images in a grid and, on a tap, opens LookImageActivity full-screen with a fade
 * transition. Each entry's first image URL is loaded into its cell and also passed to the viewer
 * as "headImage", with the index as "noticeP".
 */
package com.fl.livesports.activity.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fl.livesports.R
import com.fl.livesports.activity.LookImageActivity
import com.fl.livesports.model.PostDetail

//帖子多图九宫格, 点一张全屏看
class PostImageAdapter(
    private val context: Activity,
    private val list: MutableList<PostDetail.DataBean.PostPicImgBean>
) : RecyclerView.Adapter<PostImageAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_post_image, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // firstOrNull lets an entry with empty content bind with a null URL instead of throwing.
        val url = list[position].diagramImg?.content?.firstOrNull()?.url
        val image = holder.itemView.findViewById<ImageView>(R.id.postImage)
        Glide.with(context).load(url).centerCrop().into(image)
        image.setOnClickListener {
            context.startActivity(Intent(context, LookImageActivity::class.java).putExtra("headImage", url).putExtra("noticeP", position))
            // This call has to come after startActivity because it applies to the transition just
            // started.
            context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }
}
