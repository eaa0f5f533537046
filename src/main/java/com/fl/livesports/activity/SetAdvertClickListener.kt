/*
 * Logs a tap on an advert. The entry at index in info.data supplies the advert id, order id, type
 * value and position value, which are serialised as a ClickAdv and posted. The listener itself is
 * handed to ClickLogCallback for the reply.
 */
package com.fl.livesports.activity

import android.view.View
import com.fl.livesports.model.AdvInfo
import com.fl.livesports.model.ClickAdv
import com.fl.livesports.net.HttpClient
import com.google.gson.Gson

internal class SetAdvertClickListener(
    val callback: SetAdvertisementCallback,
    val info: AdvInfo,
    val index: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val toJson = Gson().toJson(
            ClickAdv(
                advertId = info.data!![index].advertId.toString(),
                orderId = info.data!![index].orderId.toString(),
                type = info.data!![index].type?.value.toString(),
                position = info.data!![index].position?.value!!,
            )
        )
        HttpClient.post(
            "https://api.newsfeed.example/sport-api/v2.3.0/adverts/logs/click",
            toJson,
            ClickLogCallback(this)
        )
    }

}
