/*
 * Receives click, show and render events from a TTNativeExpressAd. Every handler is empty, so
 * attaching it changes no behaviour.
 */
package com.fl.livesports.fragment.adapter

import android.view.View
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

class ExpressAdListener : TTNativeExpressAd.ExpressAdInteractionListener {

    override fun onAdClicked(view: View, type: Int) {

    }

    override fun onAdShow(view: View, type: Int) {

    }

    override fun onRenderFail(view: View, msg: String, code: Int) {

    }

    override fun onRenderSuccess(view: View, width: Float, height: Float) {

    }

}
