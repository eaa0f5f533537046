/*
 * Fills course rows with a title, guest name, shortened view count and first banner image. Item
 * types 1, 2 and 3 all share one layout. Each bind attaches a click listener that opens
 * PingPongDetailActivity for that course. ClickThrottle must allow the tap before the activity
 * starts.
 */
package com.fl.livesports.fragment.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.activity.PingPongDetailActivity
import com.fl.livesports.model.CourseBean
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.GlideHelper

class PingPongCourseAdapter(context: Activity, data: List<CourseBean>) :
    BaseMultiItemQuickAdapter<CourseBean, BaseViewHolder>(data) {

    init {
        // All three types inflate the same layout, so they look identical.
        addItemType(1, R.layout.pingpong_course_recyclerview_item)
        addItemType(2, R.layout.pingpong_course_recyclerview_item)
        addItemType(3, R.layout.pingpong_course_recyclerview_item)
    }

    override fun convert(helper: BaseViewHolder, bean: CourseBean?) {

        helper.itemView.findViewById<TextView>(R.id.news_title0).text = bean?.title
        helper.itemView.findViewById<TextView>(R.id.lecturer).text = "本期嘉宾：${bean?.clLecturerDto?.name}"
        // Counts of 10000 or more are divided by 10000 and suffixed with "w", while smaller counts
        // show as they are. The !! throws here if the bean is null, before any later line runs.
        helper.itemView.findViewById<TextView>(R.id.view_count).text = if (bean!!.viewTimes  >= 10000)   "${bean.viewTimes / 10000}w" else  (bean.viewTimes ).toString()
        // Only the first banner image is used. A null bannerImg or content counts as size 0.
        if ((bean.bannerImg?.content?.size ?: 0) > 0) {
            GlideHelper.with(helper.itemView.findViewById<ImageView>(R.id.news_image0))
                .load("${bean.bannerImg?.content!![0].url}?x-oss-process=image/resize,h_640,w_360")
                .centerCrop()
                .error(R.mipmap.default_icon)
                .placeholder(R.mipmap.default_icon)
                .into(helper.itemView.findViewById<ImageView>(R.id.news_image0))
        } else {
            // Loading an empty URL makes the view show the default icon instead of keeping an
            // image from an earlier bound row.
            GlideHelper.with(helper.itemView.findViewById<ImageView>(R.id.news_image0))
                .load("")
                .centerCrop()
                .error(R.mipmap.default_icon)
                .placeholder(R.mipmap.default_icon)
                .into(helper.itemView.findViewById<ImageView>(R.id.news_image0))
        }

        // The listener is replaced on every bind and captures this bean, so a recycled row opens
        // the course it now shows.
        helper.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ClickThrottle.isOneSecondElapsed()) {
                    // The detail screen receives the id, the title and the whole bean serialised
                    // by toJson under the key courseBean.
                    val start =
                        Intent().setClass(helper.itemView.context, PingPongDetailActivity::class.java)
                            .putExtra("id", bean?.id).putExtra("title", bean?.title).putExtra("courseBean",bean?.toJson())
                    helper.itemView.context.startActivity(start)

                }
            }
        })
    }


}
