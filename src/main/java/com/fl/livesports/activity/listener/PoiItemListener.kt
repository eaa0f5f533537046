/*
 * Listener contract that hands a selected PoiItem to its implementer.
 */
package com.fl.livesports.activity.listener

import com.amap.api.services.core.PoiItem

interface PoiItemListener {
    fun onPoiSelected(poiItem: PoiItem)
}
