/*
 * Fills meet_ball_item rows with a meetup's name, start time, address, head count, status and
 * organiser avatar. The status text is coloured by its value.
 */
package com.fl.livesports.fragment.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fl.livesports.R
import com.fl.livesports.model.MeetBallBean
import com.fl.livesports.utils.CircleImageView
import com.fl.livesports.utils.GlideHelper
import com.fl.livesports.utils.TimeUtils

class MeetBallAdapter(context: Context, data: List<MeetBallBean>) :
    BaseMultiItemQuickAdapter<MeetBallBean, BaseViewHolder>(data) {

    init {
        // Only item type 0 is mapped to a layout.
        addItemType(0, R.layout.meet_ball_item)
    }

    override fun convert(helper: BaseViewHolder, bean: MeetBallBean?) {
        helper.itemView.findViewById<TextView>(R.id.meet_ball_title).text = bean?.name
        helper.itemView.findViewById<TextView>(R.id.time).text =
            TimeUtils.toDotDateTime(bean?.actStartTime)
        helper.itemView.findViewById<TextView>(R.id.address).text = bean?.addrs
        // Shows joined over capacity, e.g. 3 joined of 10 gives "3/10". A null bean renders as
        // "null/null" through the string template.
        helper.itemView.findViewById<TextView>(R.id.user_sum).text =
            "${bean?.joinsNumbers}/${bean?.actNumbers}"
        val value = bean?.status?.value // 1 red, otherwise gray
        // A null status or bean falls through to the grey branch, as does any value other than 1.
        if (value == 1) {
            helper.itemView.findViewById<TextView>(R.id.state)
                .setTextColor(helper.itemView.resources.getColor(R.color.ball_red_txt_color))
        } else {
            helper.itemView.findViewById<TextView>(R.id.state)
                .setTextColor(helper.itemView.resources.getColor(R.color.color_666666))
        }
        helper.itemView.findViewById<TextView>(R.id.state).text =
            "${bean?.status?.name}"
        // The x-oss-process query asks the image host for a 360 by 360 resize. The avatar drawable
        // stands in while loading and on failure.
        GlideHelper.with(helper.itemView.findViewById<CircleImageView>(R.id.organizer_photo))
            .load("${bean?.userProject?.headImage}?x-oss-process=image/resize,h_360,w_360")
            .centerCrop()
            .error(R.mipmap.avatar)
            .placeholder(R.mipmap.avatar)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.organizer_photo))
    }


}
