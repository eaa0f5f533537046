/*
 * Binds each saved course into a swipeable list row, showing its title, prices by pricing type,
 * lecturer, view count and cover, and opens the course detail screen when the row is tapped. The
 * delete button in the swipe menu sends a cancel-collect request built from the stored user and
 * the course id. The bean is removed from the adapter's data only when the response has code 200
 * and an ok body. All four item types share one layout, so convert sets every field itself.
 */
package com.fl.livesports.fragment.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.activity.CourseDetailActivity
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

@SuppressLint("SetTextI18n")
class CollectCourseFragmentAdapter(context: Activity, data: MutableList<CourseBean>) :
    BaseMultiItemQuickAdapter<CourseBean, BaseViewHolder>(data) {

    /**
     * Item types 0 to 3 are registered, all to the same layout, so the type a CourseBean reports
     * never changes how its row looks.
     */
    init {
        // every item type uses the same layout
        addItemType(0, R.layout.collect_course_recyclerview_item)
        addItemType(1, R.layout.collect_course_recyclerview_item)
        addItemType(2, R.layout.collect_course_recyclerview_item)
        addItemType(3, R.layout.collect_course_recyclerview_item)
    }

    /**
     * Because item is nullable, the string templates below print "null" for missing values, so a
     * null price shows as "¥ null".
     */
    override fun convert(helper: BaseViewHolder, item: CourseBean?) {
        helper.itemView.findViewById<TextView>(R.id.news_title0).text = item?.title
        helper.itemView.findViewById<TextView>(R.id.normal_price).text = "¥ ${item?.price}"
        helper.itemView.findViewById<TextView>(R.id.vip_price).text = "¥ ${item?.priceVip}"
        // Holders are recycled, so vip_price is made visible again here. Without this, a row that
        // last showed a type-2 course would keep it hidden.
        helper.itemView.findViewById<TextView>(R.id.vip_price).visibility = View.VISIBLE
        helper.itemView.findViewById<TextView>(R.id.lecturer).text = "讲师：${item?.clLecturerDto?.name}"
        helper.itemView.findViewById<TextView>(R.id.view_count).text = "${item?.viewTimes}"
        // Types 1, 2 and 3 overwrite the defaults set above, and any other value or null keeps
        // them. For example, type 1 with price 99 shows "¥99", "VIP免费" and the VIP tag.
        when (item?.pricType?.value) {
            1 -> {
                helper.itemView.findViewById<TextView>(R.id.normal_price).text = "¥${item!!.price}"
                helper.itemView.findViewById<TextView>(R.id.vip_price).text = "VIP免费"
                helper.itemView.findViewById<ImageView>(R.id.vip_tag).visibility = View.VISIBLE
            }
            2 -> {
                helper.itemView.findViewById<TextView>(R.id.normal_price).text = "免费"
                helper.itemView.findViewById<TextView>(R.id.vip_price).visibility = View.GONE
                helper.itemView.findViewById<ImageView>(R.id.vip_tag).visibility = View.GONE
            }
            3 -> {
                helper.itemView.findViewById<TextView>(R.id.normal_price).text = "¥${item!!.price}"
                helper.itemView.findViewById<TextView>(R.id.vip_price).text = "VIP¥${item.priceVip}"
                helper.itemView.findViewById<ImageView>(R.id.vip_tag).visibility = View.VISIBLE
            }
        }
        //封面图片
        if ((item?.bannerImg?.content?.size ?: 0) > 0) {
            var newUrl = item?.bannerImg?.content!![0].url
            newUrl += "?x-oss-process=image/resize,h_640,w_360"
            GlideHelper.with(
                helper.itemView.findViewById<ImageView>(R.id.news_image0)
            ).load(newUrl).centerCrop().error(R.mipmap.default_icon).placeholder(R.mipmap.default_icon).into(
                helper.itemView.findViewById<ImageView>(R.id.news_image0)
            )
        } else {
            // Glide is still called when there is no banner, so the recycled view's old cover is
            // replaced by the request, with the default icon as placeholder and error image.
            GlideHelper.with(
                helper.itemView.findViewById<ImageView>(R.id.news_image0)
            ).load("").centerCrop().error(R.mipmap.default_icon).placeholder(R.mipmap.default_icon).into(
                helper.itemView.findViewById<ImageView>(R.id.news_image0)
            )
        }


        // The listeners are set again on every bind so that each one captures the item now bound
        // to this holder. item!! throws if that item is null.
        helper.itemView.findViewById<Button>(R.id.btnDelete).setOnClickListener {
            cancelCollect(helper, item!!, helper.itemView.findViewById<SwipeMenuLayout>(R.id.swipeMenuLayout))
        }
        // The inner layout and the whole row start the same detail screen with the same extras:
        // the id, the title and the bean as JSON.
        helper.itemView.findViewById<ConstraintLayout>(R.id.layout).setOnClickListener {
            val intent = Intent().let {
                it.setClass(helper.itemView.context, CourseDetailActivity::class.java)
                it.putExtra("id", item?.id)
                it.putExtra("title", item?.title)
                it.putExtra("courseBean", item?.toJson())
            }
            helper.itemView.context.startActivity(intent)
        }
        helper.itemView.setOnClickListener {
            val intent = Intent().let {
                it.setClass(helper.itemView.context, CourseDetailActivity::class.java)
                it.putExtra("id", item?.id)
                it.putExtra("title", item?.title)
                it.putExtra("courseBean", item?.toJson())
            }
            helper.itemView.context.startActivity(intent)
        }
    }

    /**
     * 取消收藏
     * */
    private fun cancelCollect(helper: BaseViewHolder, bean: CourseBean, swipeMenuLayout: SwipeMenuLayout) {
        // The user is read as JSON from the "user" preference, and its id goes into the request
        // together with the course id.
        var user: UserBean =
            Gson().fromJson(
                SPUtils.get(helper.itemView.context, "user", "").toString(),
                UserBean::class.java
            )
        val requestCourseIsCollect = RequestCourseCollect(bean?.id!!, user.id)
        val json = Gson().toJson(requestCourseIsCollect)
        HttpClient.post(
            "https://api.sports.example/sport-api/v2.3.0//cl/cancelCollect",
            json, object : ResultCallback<BaseData>() {

                // On a network failure the error is only logged, and the row and its open menu
                // stay as they are.
                override fun onError(request: Request, exception: Exception) {
                    logE(exception)
                }

                override fun onSuccess(response: BaseData) {
                    logE(response.data)
                    // The data field is itself a JSON string, and it is parsed a second time into
                    // ResponseDataBean.
                    if (response.code == 200) {
                        var responseBean =
                            Gson().fromJson((response.data as String), ResponseDataBean::class.java)
                        // The row is removed only when the server reports ok. Otherwise its
                        // message is passed to ToastUtils.b.
                        if (responseBean.ok) {
                            // The course is removed by its bean, so the holder's current position
                            // does not decide which row goes.
                            data.remove(bean)
                            // The whole list is refreshed rather than a single position, which
                            // matches removing the row by bean instead of by index.
                            notifyDataSetChanged()
                            // This closes the menu of the row whose delete button was pressed.
                            swipeMenuLayout.quickClose()
                        } else {
                            ToastUtils.showShort(responseBean.msg)

                        }
                    } else {
                        // For a non-200 reply only the numeric code is shown, for example "500",
                        // and the course stays in the list.
                        ToastUtils.showShort(response.code.toString())

                    }
                }
            })

    }
}
