/*
 * Binds each LiveBean of the recommendation list into one row: its title, and its cover loaded
 * through GlideHelper and cropped to fill, with the default icon standing in while loading and on
 * failure.
 */
package com.fl.livesports.fragment.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.fragment.AnchorFragment
import com.fl.livesports.model.LiveBean
import com.fl.livesports.utils.GlideHelper

/**
 * Recommendation list of single view type 0; the fragment reference is kept but not used in
 * binding.
 */
class LiveRecommendFragmentAdapter(var fragment: AnchorFragment, data :MutableList<LiveBean>):
        BaseMultiItemQuickAdapter<LiveBean, BaseViewHolder>(data){

    init {
        // Only type 0 is registered, so a LiveBean must report item type 0 to be bound with
        // live_recommend_item.
        addItemType(0, R.layout.live_recommend_item)
    }

    override fun convert(helper: BaseViewHolder, bean: LiveBean?) {
        // A null bean sets a null title, which the TextView shows as blank.
        helper.itemView.findViewById<TextView>(R.id.title).text=bean?.title
        // The title is made visible on every bind so recycled rows always show it.
        helper.itemView.findViewById<TextView>(R.id.title).visibility=View.VISIBLE

         GlideHelper.with(helper.itemView.findViewById<ImageView>(R.id.cover))
            .load(bean?.coverImg)
            .centerCrop()
            .placeholder(R.mipmap.default_icon)
            .error(R.mipmap.default_icon)
            .into(helper.itemView.findViewById<ImageView>(R.id.cover))
    }


}
