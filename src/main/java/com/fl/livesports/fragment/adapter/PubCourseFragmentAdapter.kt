/*
 * Binds a list of CourseBean rows into one shared card layout. Each row's price text, VIP badge
 * and click listener are chosen by its item type: 1, 2 or 3. The base multi-item adapter inflates
 * the layout registered for each type in init and then calls convert to fill it for the bound row.
 * All three listener classes launch CourseDetailActivity with the row's id, title and JSON form,
 * each gated by ClickThrottle. Because the holders are recycled, every branch of convert rewrites
 * the texts, the badge and the listener.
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
import com.fl.livesports.activity.CourseDetailActivity
import com.fl.livesports.model.CourseBean
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.GlideHelper

/**
 * The list is handed to the base adapter, which reads each row's view type from the bean itself,
 * so the bean's item type decides which branch of convert runs.
 */
class PubCourseFragmentAdapter(context: Activity, data: MutableList<CourseBean>) :
    BaseMultiItemQuickAdapter<CourseBean, BaseViewHolder>(data) {

    //初始化构造方法
    init {
        // All three types inflate the same layout, so the types differ only in what convert writes
        // into it and which listener it attaches.
        addItemType(1, R.layout.course_recyclerview_item)
        addItemType(2, R.layout.course_recyclerview_item)
        addItemType(3, R.layout.course_recyclerview_item)
    }

    //重写绑定视图的数据
    override fun convert(helper: BaseViewHolder, item: CourseBean?) {
        // Only types 1 to 3 have a branch; a row of any other type gets nothing written, and its
        // holder keeps whatever an earlier bind left there.
        when (helper.itemViewType) {
            // Type 1 shows a paid price with free VIP access; the first two price assignments are
            // overwritten below, so price 99 ends up as "¥99" and "VIP免费". With a null item, the
            // interpolations produce text such as "¥null".
            1 -> {
                //设置标题
                helper.itemView.findViewById<TextView>(R.id.news_title0).text = item?.title
                //设置普通价格
                helper.itemView.findViewById<TextView>(R.id.normal_price).text = "¥ ${item?.price}"
                //设置VIP价格
                helper.itemView.findViewById<TextView>(R.id.vip_price).text = "¥ ${item?.priceVip}"
                //设置讲师
                helper.itemView.findViewById<TextView>(R.id.lecturer).text =
                    "讲师：${item?.clLecturerDto?.name}"
                //设置浏览次数
                helper.itemView.findViewById<TextView>(R.id.view_count).text =
                    "${item?.viewTimes}"

                //设置普通价格
                helper.itemView.findViewById<TextView>(R.id.normal_price).text =
                    "¥" + item?.price
                //设置VIP价格
                helper.itemView.findViewById<TextView>(R.id.vip_price).text =
                    "VIP免费"

                // The badge is set on every bind because a holder last used for a type 2 row would
                // still have it hidden.
                helper.itemView.findViewById<ImageView>(R.id.vip_tag).visibility =
                    View.VISIBLE
                //添加图标
                val size = item?.bannerImg?.content?.size ?: 0
                // size falls back to 0 when item, bannerImg or content is null, so all of those
                // cases take the else branch.
                if (size > 0) {
                    // size > 0 implies that content is non-null, so the !! holds here; only the
                    // first banner is used, and the resize query is appended to its url, for
                    // example "a.jpg" becomes "a.jpg?x-oss-process=…".
                    val picUrl =
                        item?.bannerImg?.content!![0].url+"?x-oss-process=image/resize,h_640,w_360"
                    // centerCrop fills the view, placeholder shows while loading, and error shows
                    // default_icon if the request fails.
                    GlideHelper.with(helper.itemView.findViewById<ImageView>(R.id.news_image0))
                        .load(picUrl)
                        .centerCrop()
                        .placeholder(R.mipmap.default_icon)
                        .error(R.mipmap.default_icon)
                        .into(helper.itemView.findViewById<ImageView>(R.id.news_image0))
                } else {
                    val picUrl = ""
                    // Loading through Glide even with no banner gives the recycled ImageView a new
                    // request for this row rather than leaving a previous row's image in place.
                    GlideHelper.with(helper.itemView.findViewById<ImageView>(R.id.news_image0))
                        .load(picUrl)
                        .centerCrop()
                        .placeholder(R.mipmap.default_icon)
                        .error(R.mipmap.default_icon)
                        .into(helper.itemView.findViewById<ImageView>(R.id.news_image0))
                }

                // The listener is replaced on each bind so that a recycled card opens the course
                // it currently shows.
                helper.itemView.setOnClickListener(CourseDetailClickListener(helper, item))
            }
            // Type 2 is a free course: the normal price reads "免费", and both the VIP price and the
            // badge are hidden with GONE.
            2 -> {
                //设置标题
                helper.itemView.findViewById<TextView>(R.id.news_title0).text = item?.title
                //设置普通价格
                helper.itemView.findViewById<TextView>(R.id.normal_price).text = "¥ ${item?.price}"
                //设置VIP价格
                helper.itemView.findViewById<TextView>(R.id.vip_price).text = "¥ ${item?.priceVip}"
                //设置讲师
                helper.itemView.findViewById<TextView>(R.id.lecturer).text =
                    "讲师：${item?.clLecturerDto?.name}"
                //设置浏览次数
                helper.itemView.findViewById<TextView>(R.id.view_count).text =
                    "${item?.viewTimes}"

                //设置普通价格
                helper.itemView.findViewById<TextView>(R.id.normal_price).text =
                    "免费"
                //隐藏VIP价格
                helper.itemView.findViewById<TextView>(R.id.vip_price).visibility =
                    View.GONE

                helper.itemView.findViewById<ImageView>(R.id.vip_tag).visibility =
                    View.GONE
                //添加图标
                val size = item?.bannerImg?.content?.size ?: 0
                // Same banner handling as type 1: the first image with the resize query, or the
                // default icon when there is none.
                if (size > 0) {
                    val picUrl =
                        item?.bannerImg?.content!![0].url+"?x-oss-process=image/resize,h_640,w_360"
                    GlideHelper.with(helper.itemView.findViewById<ImageView>(R.id.news_image0))
                        .load(picUrl)
                        .centerCrop()
                        .placeholder(R.mipmap.default_icon)
                        .error(R.mipmap.default_icon)
                        .into(helper.itemView.findViewById<ImageView>(R.id.news_image0))
                } else {
                    val picUrl = ""
                    GlideHelper.with(helper.itemView.findViewById<ImageView>(R.id.news_image0))
                        .load(picUrl)
                        .centerCrop()
                        .placeholder(R.mipmap.default_icon)
                        .error(R.mipmap.default_icon)
                        .into(helper.itemView.findViewById<ImageView>(R.id.news_image0))
                }
                // The free listener builds the same intent as the other two listeners, so the type
                // only changes the card text, not the navigation.
                helper.itemView.setOnClickListener(FreeCourseClickListener(helper, item))
            }
            // Type 3 shows both prices with their prefixes, for example price 99 and priceVip 49
            // give "¥99" and "VIP¥49".
            3 -> {
                //设置标题
                helper.itemView.findViewById<TextView>(R.id.news_title0).text = item?.title
                //设置普通价格
                helper.itemView.findViewById<TextView>(R.id.normal_price).text = "¥ ${item?.price}"
                //设置VIP价格
                helper.itemView.findViewById<TextView>(R.id.vip_price).text = "¥ ${item?.priceVip}"
                //设置讲师
                helper.itemView.findViewById<TextView>(R.id.lecturer).text =
                    "讲师：${item?.clLecturerDto?.name}"
                //设置浏览次数
                helper.itemView.findViewById<TextView>(R.id.view_count).text =
                    "${item?.viewTimes}"

                //设置普通价格
                helper.itemView.findViewById<TextView>(R.id.normal_price).text =
                    "¥" + item?.price
                //设置VIP价格
                helper.itemView.findViewById<TextView>(R.id.vip_price).text =
                    "VIP¥" + item?.priceVip


                // Type 3 shows the badge again, undoing a GONE left by a type 2 bind on this
                // holder.
                helper.itemView.findViewById<ImageView>(R.id.vip_tag).visibility =
                    View.VISIBLE
                //添加图标
                val size = item?.bannerImg?.content?.size ?: 0
                if (size > 0) {
                    val picUrl =
                        item?.bannerImg?.content!![0].url+"?x-oss-process=image/resize,h_640,w_360"
                    GlideHelper.with(helper.itemView.findViewById<ImageView>(R.id.news_image0))
                        .load(picUrl)
                        .centerCrop()
                        .placeholder(R.mipmap.default_icon)
                        .error(R.mipmap.default_icon)
                        .into(helper.itemView.findViewById<ImageView>(R.id.news_image0))
                } else {
                    val picUrl = ""
                    GlideHelper.with(helper.itemView.findViewById<ImageView>(R.id.news_image0))
                        .load(picUrl)
                        .centerCrop()
                        .placeholder(R.mipmap.default_icon)
                        .error(R.mipmap.default_icon)
                        .into(helper.itemView.findViewById<ImageView>(R.id.news_image0))
                }
                // Type 3 rows get VipCourseClickListener; its intent matches the other two
                // listeners.
                helper.itemView.setOnClickListener(VipCourseClickListener(helper, item))
            }
        }
    }

    /**
     * Captures the holder and the bean at bind time and reads the context from the holder's view
     * only when clicked.
     */
    class CourseDetailClickListener(
        private val helper: BaseViewHolder,
        private val bean: CourseBean?
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Nothing is launched when ClickThrottle returns false, so repeated taps that the
            // throttle rejects are dropped.
            if (ClickThrottle.isOneSecondElapsed()) {
                val context = helper.itemView.context
                val intent = Intent()
                // An explicit intent naming CourseDetailActivity, built from the item view's
                // context.
                intent.setClass(helper.itemView.context, CourseDetailActivity::class.java)
                // Passes id, title and the bean's JSON as extras; a null bean makes all three
                // extras null.
                intent.putExtra("id", bean?.id)
                intent.putExtra("title", bean?.title)
                intent.putExtra("courseBean", bean?.toJson())
                context.startActivity(intent)
            }

        }
    }


    /**
     * Identical to CourseDetailClickListener; it is attached to type 3 rows.
     */
    class VipCourseClickListener(
        private val helper: BaseViewHolder,
        private val bean: CourseBean?
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (ClickThrottle.isOneSecondElapsed()) {
                val context = helper.itemView.context
                val intent = Intent()
                intent.setClass(helper.itemView.context, CourseDetailActivity::class.java)
                intent.putExtra("id", bean?.id)
                intent.putExtra("title", bean?.title)
                intent.putExtra("courseBean", bean?.toJson())
                context.startActivity(intent)
            }

        }
    }

    /**
     * Identical to the other two listeners; it is attached to type 2 rows.
     */
    class FreeCourseClickListener(
        private val helper: BaseViewHolder,
        private val bean: CourseBean?
    ) : View.OnClickListener {
        /**
         * The same throttle check and extras as the other listeners, so a free course opens the
         * same detail screen.
         */
        override fun onClick(v: View?) {
            if (ClickThrottle.isOneSecondElapsed()) {
                val context = helper.itemView.context
                val intent = Intent()
                intent.setClass(helper.itemView.context, CourseDetailActivity::class.java)
                intent.putExtra("id", bean?.id)
                intent.putExtra("title", bean?.title)
                intent.putExtra("courseBean", bean?.toJson())
                context.startActivity(intent)
            }

        }
    }

}
