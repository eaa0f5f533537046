/*
 * Binds the rows of a list of collected courses and lets the user swipe a row open to cancel that
 * collection. Each row shows a title, a guest name and the first banner image. Tapping delete
 * reads the stored user, then posts the course id and user id to the server. Only a confirmed
 * reply removes the course from the adapter's data and closes the swipe menu. Tapping the row or
 * its inner layout opens the detail screen with the course id, title and JSON form.
 */
package com.fl.livesports.fragment.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.activity.PingPongDetailActivity
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CourseBean
import com.fl.livesports.model.RequestCourseCollect
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.GlideHelper
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import okhttp3.Request

/**
 * 收藏课程列表适配器
 */
class CollectPingPongCourseFragmentAdapter : BaseMultiItemQuickAdapter<CourseBean, BaseViewHolder> {

    /**
     * All four item types use the same layout, so convert binds every row the same way whatever
     * type a CourseBean reports.
     */
    constructor(context: Activity, data: MutableList<CourseBean>) : super(data) {
        addItemType(0, R.layout.collect_pingpong_course_recyclerview_item)
        addItemType(1, R.layout.collect_pingpong_course_recyclerview_item)
        addItemType(2, R.layout.collect_pingpong_course_recyclerview_item)
        addItemType(3, R.layout.collect_pingpong_course_recyclerview_item)

    }

    /**
     * Runs each time a holder is bound, and every listener is set again, so a recycled holder
     * keeps only the listeners for the course it now shows.
     */
    override fun convert(helper: BaseViewHolder, item: CourseBean?) {
        helper.itemView.findViewById<TextView>(R.id.news_title0).text = item?.title
        helper.itemView.findViewById<TextView>(R.id.lecturer).text = "本期嘉宾：${item?.clLecturerDto?.name}"
        //本节课程图片集合
        var bannerImgSize = item?.bannerImg?.content?.size ?: 0
        // bannerImgSize is 0 when the item, its bannerImg or its content is null, which sends the
        // row to the else branch.
        if (bannerImgSize > 0) {
            // Only the first banner is used, and resize parameters are appended to its stored URL
            // as a query string.
            val fullUrl = item?.bannerImg?.content!!.get(0).url + "?x-oss-process=image/resize,h_640,w_360"
            GlideHelper.with(helper.itemView.findViewById<ImageView>(R.id.news_image0))
                    .load(fullUrl)
                    .centerCrop()
                    .error(R.mipmap.default_icon)
                    .placeholder(R.mipmap.default_icon)
                    .into(helper.itemView.findViewById<ImageView>(R.id.news_image0))
        } else {
            // A new load into the same view replaces any request left from a recycled row, so the
            // default icon settings apply instead of an older banner.
            GlideHelper.with(helper.itemView.findViewById<ImageView>(R.id.news_image0))
                    .load("")
                    .centerCrop()
                    .error(R.mipmap.default_icon)
                    .placeholder(R.mipmap.default_icon)
                    .into(helper.itemView.findViewById<ImageView>(R.id.news_image0))
        }
        var btnDelete: Button = helper.itemView.findViewById<Button>(R.id.btnDelete)
        btnDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val course = item!!
                // The swipe layout is looked up at click time and passed on, so it is closed only
                // after the server confirms the cancel.
                var swipeMenuLayout = helper.itemView.findViewById<SwipeMenuLayout>(R.id.swipeMenuLayout)
                cancelCollect(helper, course, swipeMenuLayout)
            }
        })
        helper.itemView.findViewById<LinearLayoutCompat>(R.id.layout).setOnClickListener(LayoutClickListener(helper, item))
        helper.itemView.setOnClickListener(ItemClickListener(helper, item))
    }

    /**
     * The user id comes from the JSON saved under the "user" preference key. The request is
     * asynchronous and the list changes only in onSuccess, so an error or a rejected reply leaves
     * the row in place.
     */
    private fun cancelCollect(helper: BaseViewHolder, item: CourseBean, swipeMenuLayout: SwipeMenuLayout) {
        val context = helper.itemView.context
        val userJson = SPUtils[context, "user", ""].toString()
        val gson = Gson()
        val userBean = gson.fromJson(userJson, UserBean::class.java)
        val requestCourseCollect = RequestCourseCollect(item.id!!, userBean.id)
        val json = Gson().toJson(requestCourseCollect).toString()
        HttpClient.post("https://api.service.example/sport-api/v2.3.0/pp/cancelCollect", json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, e: Exception) {
                e.logE()
            }

            override fun onSuccess(response: BaseData) {
                response.data.logE()
                // There are two levels of success. BaseData's code must be 200, and its data,
                // itself a JSON string, must parse to a ResponseDataBean whose ok is true.
                // Otherwise a toast shows the code or the server message.
                if (response.code == 200) {
                    val responseStr = response.data as String
                    val gson = Gson()
                    val responseDataBean = gson.fromJson(responseStr, ResponseDataBean::class.java)
                    if (responseDataBean.ok) {
                        // Removes the course that was clicked, whatever row the holder shows
                        // when the server answers.
                        this@CollectPingPongCourseFragmentAdapter.data.remove(item)
                        // Redraws every visible row rather than animating the single removal.
                        this@CollectPingPongCourseFragmentAdapter.notifyDataSetChanged()
                        // Closes the menu on this view, so the row bound here after the refresh
                        // does not appear swiped open.
                        swipeMenuLayout.quickClose()
                    } else {
                        ToastUtils.showShort(responseDataBean.msg.toString())
                    }
                } else {
                    ToastUtils.showShort(response.code.toString())
                }
            }
        })
    }

    /**
     * ItemClickListener and LayoutClickListener build the same intent, so tapping the whole row or
     * its inner layout leads to the same detail screen.
     */
    class ItemClickListener(val helper: BaseViewHolder, val item: CourseBean?) : View.OnClickListener {
        override fun onClick(view: View?) {
            val activity = helper.itemView.context
            val intent = Intent()
            intent.setClass(helper.itemView.context, PingPongDetailActivity::class.java)
            intent.putExtra("id", item?.id)
            intent.putExtra("title", item?.title)
            // The serialized bean gives the detail screen the whole course besides the separate id
            // and title extras.
            intent.putExtra("courseBean", item?.toJson())
            activity.startActivity(intent)
        }

    }

    class LayoutClickListener(val helper: BaseViewHolder, val item: CourseBean?) : View.OnClickListener {
        override fun onClick(view: View?) {
            val activity = helper.itemView.context
            val intent = Intent()
            intent.setClass(helper.itemView.context, PingPongDetailActivity::class.java)
            intent.putExtra("id", item?.id)
            intent.putExtra("title", item?.title)
            intent.putExtra("courseBean", item?.toJson())
            activity.startActivity(intent)
        }

    }

}
