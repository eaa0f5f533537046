package com.fl.livesports.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.fl.livesports.R
import com.fl.livesports.model.AdvInfo
import com.fl.livesports.model.AdvLog
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ClickAdv
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.GlideHelper
import com.fl.livesports.utils.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import okhttp3.Request
import java.util.Random

class VideoDetailActivity : Activity() {
    inner class AdvertCallback:ResultCallback<BaseData>() {
        override fun onSuccess(response: BaseData) {
            if(response.code==200){
                // data is re-parsed from its toString() form, so AdvInfo parses only if that
                // string is valid JSON.
                val info= Gson().fromJson(response.data.toString(), AdvInfo::class.java)
                // With no adverts the whole card is hidden, and neither exposure nor click is
                // logged.
                if(null==info.data||info.data!!.isEmpty()){
                    findViewById<CardView>(R.id.advCardV).visibility=View.GONE
                }else{
                    // Pick one of the returned adverts at random
                    val random = Random()
                    // The empty case was handled above, so size is at least 1 here and
                    // nextInt(size) gives 0 to size-1. With 3 adverts, index is 0, 1 or 2.
                    val index = if (info.data!!.size > 0) random.nextInt(info.data!!.size) else 0
                    // Layout 0 shows a still image, layout 1 an animated gif
                    when(info.data?.get(index)?.layout?.value){
                        0->{
                            // Glide must not load into a finishing or destroyed activity, and this
                            // response can arrive after the user has left the screen.
                            if(!isFinishingOrDestroyed(this@VideoDetailActivity)) {
                                GlideHelper.getGlide(this@VideoDetailActivity)
                                    .load(info.data!![index].advertWithConfigDto?.coverImg?.content?.get(0)?.url).into(
                                        findViewById<ImageView>(R.id.meetBallAdver)
                                    )
                            }
                        }
                        1->{
                            if(!isFinishingOrDestroyed(this@VideoDetailActivity)) {
                                GlideHelper.getGlide(this@VideoDetailActivity).asGif()
                                    .load(info.data!![index].advertWithConfigDto?.coverImg?.content?.get(0)?.url).into(
                                        findViewById<ImageView>(R.id.meetBallAdver)
                                    )
                            }
                        }
                    }

                    val gson=Gson()
                    val logStr: String = gson.toJson(
                        AdvLog(
                            info.data!![index].advertId.toString(),
                            info.data!![index].orderId.toString()
                        )
                    )
                    // The exposure is logged whenever the list is non-empty, even if no image was
                    // loaded for the layout.
                    HttpClient.post(
                            "https://api.sports.example/sport-api/v2.3.0/adverts/logs/exposures",
                            logStr,
                            ExposureLogCallback()
                    )
                    findViewById<ImageView>(R.id.meetBallAdver).setOnClickListener(
                            AdvClickListener(
                                    info,
                                    index
                            )
                    )
                }
            }
        }

        /**
         * A failed advert request changes nothing, so the card stays in its layout state.
         */
        override fun onError(request: Request, exception: Exception) {
        }
    }
    /**
     * Keeps the AdvInfo and index chosen when the advert was shown, so the click is logged and
     * opened for that same advert even if a later response loads another one.
     */
    inner class AdvClickListener(private val info: AdvInfo, private val index:Int) :
        View.OnClickListener {
        override fun onClick(view: View?) {
            val gson=Gson()
            val logStr: String = gson.toJson(
                    ClickAdv(
                            info.data!![index].advertId.toString(),
                            info.data!![index].orderId.toString(),
                            info.data!![index].type?.value.toString(),
                            info.data!![index].position?.value!!
                    )
            )
            HttpClient.post(
                    "https://api.sports.example/sport-api/v2.3.0/adverts/logs/click",
                    logStr,
                    ClickAdvCallback()
            )
        }
        /**
         * Opens the advert page only after the click log returns code 200. If the post fails, the
         * user gets a toast and no page opens.
         */
        inner class ClickAdvCallback:ResultCallback<BaseData>(){
            override fun onSuccess(response: BaseData) {
                if(response.code==200){
                    startActivity(
                            Intent().apply{
                                setClass(this@VideoDetailActivity, AdvertiseWebViewActivity::class.java)
                                // linkUrl may be null, in which case the "url" extra is put as
                                // null.
                                putExtra("url",info.data!![index].advertWithConfigDto?.linkUrl)
                            }
                    )
                }
            }

            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showToast(this@VideoDetailActivity,"网络不给力")
            }
        }
    }

    /**
     * Ignores both the result and any error, for calls whose outcome does not matter.
     */
    class EmptyApiCallback : ResultCallback<BaseData>() {
        override fun onSuccess(response: BaseData) {
        }

        override fun onError(request: Request, exception: Exception) {
        }
    }

    class ExposureLogCallback : ResultCallback<BaseData>() {
        override fun onSuccess(response: BaseData) {

        }

        override fun onError(request: Request, exception: Exception) {
        }
    }

    class EmptyShareListener : UMShareListener {
        override fun onCancel(media: SHARE_MEDIA?) {
        }

        override fun onResult(media: SHARE_MEDIA?) {
        }

        override fun onError(media: SHARE_MEDIA?, throwable: Throwable?) {
        }

        override fun onStart(media: SHARE_MEDIA?) {
        }
    }

    /**
     * Only closes the given bottom sheet.
     */
    class DismissClickListener(private val dialog: BottomSheetDialog) : View.OnClickListener {
        override fun onClick(view: View?) {
            dialog.dismiss()
        }
    }
}
