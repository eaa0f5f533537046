/*
 * Fills the advert slot of WebNewsDetailActivity5 from an advert list reply. It parses the list
 * and picks one advert at random. It then shows that advert's image or GIF and its source name,
 * reports an exposure, and attaches a click listener that holds the list and the chosen index.
 * ClickLogCallback later reads the same list and index from that listener to open the advert's
 * link. An empty or missing list returns early and leaves the slot hidden.
 */
package com.fl.livesports.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.fl.livesports.R
import com.fl.livesports.model.AdvInfo
import com.fl.livesports.model.AdvLog
import com.fl.livesports.model.BaseData
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.GlideHelper
import com.google.gson.Gson
import okhttp3.Request
import java.util.Random

internal class SetAdvertisementCallback(val activity: WebNewsDetailActivity5) : ResultCallback<BaseData>() {
    override fun onSuccess(response: BaseData) {
        if (response.code == 200) {
            // The data field is turned back into a string and parsed a second time, as AdvInfo.
            val info = Gson().fromJson(response.data.toString(), AdvInfo::class.java)
            if (info.data.isNullOrEmpty()) {
                return
            }
            activity.findViewById<CardView>(R.id.advCard).visibility = View.VISIBLE
            activity.findViewById<LinearLayout>(R.id.advName).visibility = View.VISIBLE
            // The random index lies in 0 until size, so with three adverts it is 0, 1 or 2.
            val index: Int = if (info.data!!.size > 0) (Random().nextInt(info.data!!.size)) else 0
            val layout = info.data!![index].layout?.value
            val data = info.data!![index].advertWithConfigDto
            // layout 0 loads a static image, layout 1 a GIF
            when (layout) {
                0 -> {
                    // Glide loading is skipped when isDestroy reports the activity as destroyed.
                    if (!activity.isDestroy(activity)) {
                        val url: String? = data?.coverImg?.content?.get(0)?.url
                        GlideHelper.with(activity).load(url)
                            .into(activity.findViewById(R.id.meetBallAdver))
                    }
                }
                1 -> {
                    if (!activity.isDestroy(activity)) {
                        val url: String? = data?.coverImg?.content?.get(0)?.url
                        GlideHelper.with(activity).asGif().load(url)
                            .into(activity.findViewById(R.id.meetBallAdver))
                    }
                }
                2 -> {

                }
            }
            activity.findViewById<TextView>(R.id.news_adv_name).text = data?.origin
            // The exposure log carries the chosen advert's advertId and orderId, both converted to
            // strings.
            val toJson = Gson().toJson(
                AdvLog(
                    advertId = info.data!![index].advertId.toString(),
                    orderId = info.data!![index].orderId.toString()
                )
            )
            HttpClient.post(
                "https://api.newsfeed.example/sport-api/v2.3.0/adverts/logs/exposures",
                toJson,
                ExposureLogCallback()
            )
            activity.findViewById<ImageView>(R.id.meetBallAdver).setOnClickListener(
                SetAdvertClickListener(this@SetAdvertisementCallback, info, index)
            )
        }
    }

    override fun onError(request: Request, exception: Exception) {
    }

}
