/*
 * Draws one advert on the course player. On a 200 reply it parses response.data as AdvInfo, picks
 * one entry at random, sets that entry's first cover image on jz_video and attaches a click logger
 * to adv_img. Network errors are ignored.
 */
package com.fl.livesports.activity

import android.widget.ImageView
import com.fl.livesports.R
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.model.AdvInfo
import com.fl.livesports.model.BaseData
import com.google.gson.Gson
import kotlinx.android.synthetic.main.course_detail_layout.*
import okhttp3.Request
import java.util.Random

class AdvertisementCallback(val activity: CourseDetailActivity) : ResultCallback<BaseData>() {
    override fun onSuccess(response: BaseData) {
        if (response.code == 200) {
            val data = Gson().fromJson(response.data.toString(), AdvInfo::class.java)
            if (data.data != null && data.data!!.isNotEmpty()) {
                val index: Int = if (data.data!!.size > 0) {
                    // nextInt(size) yields 0 to size-1, so with three entries the index can be 0,
                    // 1 or 2.
                    Random().nextInt(data.data!!.size)
                } else {
                    0
                }
                // Layout 0 shows a still image and layout 1 a GIF. Any other value sets no image,
                // but the click listener below is still attached.
                when (data.data!![index]?.layout?.value) {
                    0 -> {
                        activity.jz_video.setAdvImg(data.data!![index].advertWithConfigDto?.coverImg?.content?.get(0)?.url)
                    }
                    1 -> {
                        activity.jz_video.setAdvGifImg(data.data!![index].advertWithConfigDto?.coverImg?.content?.get(0)?.url)
                    }
                }
                activity.jz_video.findViewById<ImageView>(R.id.adv_img).setOnClickListener(AdvertClickListener(this, data, index))
            }
        }

    }

    override fun onError(request: Request, exception: Exception) {
    }

}
