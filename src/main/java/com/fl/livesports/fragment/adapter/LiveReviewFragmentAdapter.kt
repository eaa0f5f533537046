package com.fl.livesports.fragment.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.fragment.AnchorFragment
import com.fl.livesports.model.LiveBean
import com.fl.livesports.utils.GlideHelper
import com.fl.livesports.utils.TimeUtils

/**
 * Replay list of single view type 0; a null item or a null startTime throws at the time binding.
 */
class LiveReviewFragmentAdapter(var fragment: AnchorFragment, data :MutableList<LiveBean>):
        BaseMultiItemQuickAdapter<LiveBean, BaseViewHolder>(data){

    init {
        // Only type 0 is registered, so a LiveBean must report item type 0 to be bound with
        // review_item.
        addItemType(0, R.layout.review_item)
    }

    override fun convert(helper: BaseViewHolder, bean: LiveBean?) {
        // An empty startTime clears the text, so a recycled row never shows another item's time.
        helper.itemView.findViewById<TextView>(R.id.live_time).text = if (bean?.startTime!!.isNotEmpty()) TimeUtils.toDotDateTime(bean?.startTime) else ""

        GlideHelper.with(helper.itemView.findViewById<ImageView>(R.id.cover))
            .load(bean?.coverImg)
            .centerCrop()
            .placeholder(R.mipmap.default_icon)
            .error(R.mipmap.default_icon)
            .into(helper.itemView.findViewById<ImageView>(R.id.cover))
    }


}
