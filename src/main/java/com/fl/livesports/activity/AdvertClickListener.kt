/*
 * Logs an advert click by posting a ClickAdv JSON built from the entry's advertId, orderId, type
 * value and position value. AdvertClickCallback is given this listener so it can open that same
 * entry's link afterwards.
 */
package com.fl.livesports.activity

import android.view.View
import com.fl.livesports.net.HttpClient
import com.fl.livesports.model.AdvInfo
import com.fl.livesports.model.ClickAdv
import com.google.gson.Gson

class AdvertClickListener(val callback: AdvertisementCallback, val info: AdvInfo, val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val json = Gson().toJson(ClickAdv(info.data!![index].advertId.toString(), info.data!![index].orderId.toString(), info.data!![index]?.type?.value.toString(), info.data!![index]?.position?.value!!))
        HttpClient.postJson("https://api.sportcourse.example/sport-api/v2.3.0/adverts/logs/click", json, AdvertClickCallback(this))
    }
}
