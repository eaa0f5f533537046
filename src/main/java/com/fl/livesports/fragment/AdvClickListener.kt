/*
 * Logs advert clicks: each click posts the shown live item's fields as a ClickAdv JSON body built
 * with Gson, and ClickLogCallback discards the reply.
 */
package com.fl.livesports.fragment

import android.view.View
import com.fl.livesports.model.ClickAdv
import com.fl.livesports.model.LiveBean
import com.fl.livesports.net.HttpClient
import com.google.gson.Gson

class AdvClickListener(private val liveBean: LiveBean?) : View.OnClickListener {

    override fun onClick(v: View?) {
        val gson = Gson()
        // A null id, anchor or type is sent as the text "null", while a null liveBean or position
        // throws.
        val json = gson.toJson(
            ClickAdv(
                liveBean?.id.toString(), liveBean?.anchor.toString(),
                liveBean?.type.toString(), liveBean?.position!!
            )
        )
        HttpClient.postJson(
            "https://api.sportsapp.example/sport-api/v2.3.0/adverts/logs/click",
            json, ClickLogCallback()
        )
    }

}
