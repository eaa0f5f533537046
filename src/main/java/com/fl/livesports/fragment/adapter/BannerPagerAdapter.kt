/*
 * Pager adapter that turns each course banner into a full-size, center-cropped ImageView; a tap
 * opens the banner's link in the web activity, or the course detail by id and title when it has no
 * link. setData swaps the list and notifies the pager.
 */
package com.fl.livesports.fragment.adapter

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.fl.livesports.R
import com.fl.livesports.activity.AdvertiseWebViewActivity
import com.fl.livesports.activity.PingPongDetailActivity
import com.fl.livesports.model.CourseBeanBanner
import com.fl.livesports.utils.GlideHelper

/**
 * 乒乓课程轮播: 每页一张图, 有链接的点开网页, 否则打开该课程
 */
class BannerPagerAdapter : PagerAdapter() {

    private var data: List<CourseBeanBanner> = ArrayList()

    fun setData(data: List<CourseBeanBanner>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun getCount(): Int = data.size

    /**
     * The ImageView returned by instantiateItem is its own page key.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val bean = data[position]
        val image = ImageView(container.context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        // Uses the first banner image URL; with none, an empty string is loaded and the default
        // icon is the error image.
        GlideHelper.with(image).load(bean.bannerImg?.content?.firstOrNull()?.url ?: "")
            .error(R.mipmap.default_big_icon).into(image)
        image.setOnClickListener {
            val context = container.context
            // An empty or null link counts as no link.
            if (!bean.linkUrl.isNullOrEmpty()) {
                context.startActivity(Intent(context, AdvertiseWebViewActivity::class.java).putExtra("url", bean.linkUrl))
            } else {
                context.startActivity(Intent(context, PingPongDetailActivity::class.java)
                    .putExtra("id", bean.id).putExtra("title", bean.title))
            }
        }
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Removes the same view that instantiateItem added.
        container.removeView(obj as View)
    }
}
