/*
 * Listener contract that hands a selected LiveBean model to its implementer.
 */
package com.fl.livesports.activity.listener

import com.fl.livesports.model.LiveBean

interface LiveBeanListener {
    fun onLiveSelected(liveBean: LiveBean)
}
