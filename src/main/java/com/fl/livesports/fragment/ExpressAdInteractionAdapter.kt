/*
 * Implements the express ad interaction callbacks with empty bodies, so clicks, shows and render
 * results are all ignored.
 */
package com.fl.livesports.fragment

import android.view.View
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/**
 * 空实现适配器；
 */
class ExpressAdInteractionAdapter : TTNativeExpressAd.ExpressAdInteractionListener {

    override fun onAdClicked(
        view: View,
        type: Int
    ) {

    }

    override fun onAdShow(
        view: View,
        type: Int
    ) {
    }

    /**
     * A failed render is dropped here as well, with no log or fallback view.
     */
    override fun onRenderFail(
        view: View,
        msg: String,
        code: Int
    ) {
    }

    override fun onRenderSuccess(
        view: View,
        width: Float,
        height: Float
    ) {
    }

}
