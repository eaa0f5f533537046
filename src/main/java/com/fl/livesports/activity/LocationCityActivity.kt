/*
 * Shows a city picker with four hot cities while a one-shot, high-accuracy AMap location request
 * runs alongside it, and feeds the located city into the picker once a fix arrives. Picking a city
 * saves it through SPUtils and hands its name to a static callback, then closes the screen.
 * Cancelling closes the screen without saving. The callback is shared through the companion, so it
 * must be registered before this activity starts, or a pick saves nothing.
 */
package com.fl.livesports.activity

import android.os.Bundle
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.fl.livesports.R
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.fragment.callback.StringCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ValidationUtils
import com.fl.livesports.utils.logE
import com.zaaach.citypicker.CityPicker
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.City
import com.zaaach.citypicker.model.HotCity
import com.zaaach.citypicker.model.LocatedCity

class LocationCityActivity : BaseAppActivity(), AMapLocationListener{

companion object {
    /**
     * Static, so it is shared by every instance and outlives each one; when it is null, onPick
     * only finishes.
     */
    private var locationCallback: StringCallback? = null
    fun setLocationCallback(locationCallback: StringCallback){
        this.locationCallback = locationCallback
    }
}
    /**
     * Filled in onCreate; each HotCity gets a name, a province and a code, in that order.
     */
    private var hotCities:MutableList<HotCity>? = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.location_city_layout)
        hotCities?.add(HotCity("北京", "北京", "101010100"))
        hotCities?.add(HotCity("上海", "上海", "101020100"))
        hotCities?.add(HotCity("广州", "广东", "101280101"))
        hotCities?.add(HotCity("深圳", "广东", "101280601"))
        // The picker starts with no located city; onLocationChanged fills that slot later through
        // locateComplete.
        CityPicker.from(this)
            .enableAnimation(true)
            .setLocatedCity(null)
            .setHotCities(hotCities)
            .setOnPickListener(object : OnPickListener{
                override fun onLocate() {

                }

                override fun onPick(position: Int, data: City) {
                    if (locationCallback != null){
                        // The picked city's name goes under "cityName", its code under "SCitylat",
                        // and "SCitylong" is overwritten with an empty string.
                        SPUtils.put(this@LocationCityActivity, "cityName", data.name)
                        SPUtils.put(this@LocationCityActivity, "SCitylat", data.code)
                        SPUtils.put(this@LocationCityActivity, "SCitylong", "")
                        locationCallback?.onResult(data.name)
                        locationCallback
                        finish()
                    }else{
                        finish()
                    }
                }

                override fun onCancel() {
                    finish()
                }
            })
            .show()
        // Location is requested after the picker is shown, so the picker is on screen while the
        // fix is pending.
        mLocationClient = AMapLocationClient(applicationContext)
        mLocationClient?.setLocationListener(this)
        mLocationOption = AMapLocationClientOption()
        mLocationOption?.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        mLocationOption?.isOnceLocation = true // Get location only once
        // Needed so the result carries city, province and cityCode, which onLocationChanged reads.
        mLocationOption?.isNeedAddress = true
        mLocationClient?.setLocationOption(mLocationOption)
        mLocationClient?.startLocation()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the location client together with the activity.
        mLocationClient?.onDestroy()
    }


    /**
     * The AMap client calls this; a null location is ignored, and errorCode 0 is the only case
     * that updates the picker.
     */
    override fun onLocationChanged(location: AMapLocation?) {
        if (location != null) {
            if (location!!.errorCode == 0) {
                // Stops the client once a valid fix has been handled.
                mLocationClient?.stopLocation()
                logE(location!!.city) // This is the current city
                logE(location!!.cityCode)  // This is the city code
                // The city name passes through ValidationUtils.toSearchCity before it is shown as
                // the located city.
                CityPicker.from(this).locateComplete(
                    LocatedCity(
                        ValidationUtils.toSearchCity(location!!.city), location!!.province, location!!.cityCode), 0x84
                )
            } else {
                // Failures are only logged, so the picker keeps its empty located-city slot.
                Log.e("AmapError", "location Error, ErrCode:" + location!!.errorCode + ", errInfo:" + location!!.errorInfo)
            }
        }
    }

    /**
     * Declared here but only set in onCreate, so both stay null until then.
     */
    var mLocationClient :AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null

}
