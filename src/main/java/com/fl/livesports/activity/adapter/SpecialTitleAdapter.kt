/*
 * Shows special-topic courses as banner tiles, where item types 1, 2 and 3 all use
 * item_special_img and bind through identical branches of convert. Each bind loads the first
 * banner image, or the default icon when there is none. It also sets a click listener that logs a
 * Umeng analytics event and then, subject to ClickThrottle, opens SpecialCourseDetailActivity with
 * the course's id, title and JSON form. The adapter's Activity serves the image loads and the
 * event, while the new screen is started from the item view's context.
 */
package com.fl.livesports.activity.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.activity.SpecialCourseDetailActivity
import com.fl.livesports.model.CourseBean
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.GlideHelper
import com.umeng.analytics.MobclickAgent

class SpecialTitleAdapter(var context: Activity, data: MutableList<CourseBean>) :
    BaseMultiItemQuickAdapter<CourseBean, BaseViewHolder>(data) {
    init {
        // The three codes share one layout, so the type only selects a convert branch, and those
        // branches do the same work.
        addItemType(1, R.layout.item_special_img)
        addItemType(2, R.layout.item_special_img)
        addItemType(3, R.layout.item_special_img)
    }

    override fun convert(helper: BaseViewHolder, item: CourseBean?) {
        when (helper.itemViewType) {
            1 -> {
                // The size check guards content!![0]: a null item, null bannerImg or null content
                // gives 0 through the elvis, as does an empty list, so all of those take the else
                // branch.
                if ((item?.bannerImg?.content?.size ?: 0) > 0) {
                    GlideHelper.with(context).asBitmap().load(item?.bannerImg?.content!![0].url.toString())
                        .placeholder(R.mipmap.default_icon).error(R.mipmap.default_icon)
                        .into(helper.itemView.findViewById<ImageView>(R.id.specialImage))
                } else {
                    // Without a banner a request still goes to the same ImageView, with
                    // default_icon as both placeholder and error image.
                    GlideHelper.with(context).asBitmap().load("").placeholder(R.mipmap.default_icon)
                        .error(R.mipmap.default_icon)
                        .into(helper.itemView.findViewById<ImageView>(R.id.specialImage))
                }
                // Set on every bind, so a recycled view's listener is replaced and captures the
                // current item.
                helper.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val map = HashMap<String, Any>()
                        map["系统专题列表详情点击"] = "1"
                        // The event is sent before the throttle check, so every tap is counted
                        // even when no screen opens.
                        MobclickAgent.onEventObject(context, "10033", map)
                        if (ClickThrottle.isOneSecondElapsed()) {
                            // This local shadows the adapter's Activity, so startActivity runs on
                            // the item view's context.
                            val context = helper.itemView.context
                            val intent = Intent()
                            intent.setClass(helper.itemView.context, SpecialCourseDetailActivity::class.java)
                            intent.putExtra("id", item?.id)
                            intent.putExtra("title", item?.title)
                            // Besides id and title, the whole CourseBean travels as its toJson()
                            // string, and with a null item all three extras are put as null.
                            intent.putExtra("courseBean", item?.toJson())
                            context.startActivity(intent)
                        }
                    }

                })
            }
            // Same image binding and click handling as type 1.
            2 -> {
                if ((item?.bannerImg?.content?.size ?: 0) > 0) {
                    GlideHelper.with(context).asBitmap().load(item?.bannerImg?.content!![0].url.toString())
                        .placeholder(R.mipmap.default_icon).error(R.mipmap.default_icon)
                        .into(helper.itemView.findViewById<ImageView>(R.id.specialImage))
                } else {
                    GlideHelper.with(context).asBitmap().load("").placeholder(R.mipmap.default_icon)
                        .error(R.mipmap.default_icon)
                        .into(helper.itemView.findViewById<ImageView>(R.id.specialImage))
                }
                helper.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val map = HashMap<String, Any>()
                        map["系统专题列表详情点击"] = "1"
                        MobclickAgent.onEventObject(context, "10033", map)
                        if (ClickThrottle.isOneSecondElapsed()) {
                            val context = helper.itemView.context
                            val intent = Intent()
                            intent.setClass(helper.itemView.context, SpecialCourseDetailActivity::class.java)
                            intent.putExtra("id", item?.id)
                            intent.putExtra("title", item?.title)
                            intent.putExtra("courseBean", item?.toJson())
                            context.startActivity(intent)
                        }
                    }

                })
            }
            // Identical again to type 1, so a change to one branch has to be copied to the others
            // to keep the types alike.
            3 -> {
                if ((item?.bannerImg?.content?.size ?: 0) > 0) {
                    GlideHelper.with(context).asBitmap().load(item?.bannerImg?.content!![0].url.toString())
                        .placeholder(R.mipmap.default_icon).error(R.mipmap.default_icon)
                        .into(helper.itemView.findViewById<ImageView>(R.id.specialImage))
                } else {
                    GlideHelper.with(context).asBitmap().load("").placeholder(R.mipmap.default_icon)
                        .error(R.mipmap.default_icon)
                        .into(helper.itemView.findViewById<ImageView>(R.id.specialImage))
                }
                helper.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val map = HashMap<String, Any>()
                        map["系统专题列表详情点击"] = "1"
                        MobclickAgent.onEventObject(context, "10033", map)
                        if (ClickThrottle.isOneSecondElapsed()) {
                            val context = helper.itemView.context
                            val intent = Intent()
                            intent.setClass(helper.itemView.context, SpecialCourseDetailActivity::class.java)
                            intent.putExtra("id", item?.id)
                            intent.putExtra("title", item?.title)
                            intent.putExtra("courseBean", item?.toJson())
                            context.startActivity(intent)
                        }
                    }

                })
            }
        }
    }
}
