/*
 * Pager adapter for top banners: each item becomes a full-size, center-cropped ImageView loaded
 * from its url, and setData swaps the list and notifies the pager.
 */
package com.fl.livesports.fragment.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.fl.livesports.R
import com.fl.livesports.activity.AdvertiseWebViewActivity
import com.fl.livesports.model.TopBannerClass
import com.fl.livesports.utils.GlideHelper

/**
 * 推荐页顶部轮播: 每页一张图, 有链接的点开网页
 */
class BannerPagerAdapter2(private val context: Activity) : PagerAdapter() {

    /**
     * Replaced wholesale by setData; starts empty, so getCount is 0.
     */
    private var data: List<TopBannerClass.DataBean.RelationDtoListBean> = ArrayList()

    fun setData(data: List<TopBannerClass.DataBean.RelationDtoListBean>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun getCount(): Int = data.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val bean = data[position]
        val image = ImageView(container.context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        // Glide is bound to the Activity passed in, not to the image view.
        GlideHelper.with(context).load(bean.url).error(R.mipmap.default_big_icon).into(image)
        image.setOnClickListener {
            // Banners with no link ignore taps.
            if (!bean.linkUrl.isNullOrEmpty()) {
                context.startActivity(Intent(context, AdvertiseWebViewActivity::class.java).putExtra("url", bean.linkUrl))
            }
        }
        // The image is added at match-parent size and returned as the page key for
        // isViewFromObject.
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
