/*
 * Share listener that ignores every callback, for share calls that need a listener but take no
 * action on the outcome.
 */
package com.fl.livesports.activity

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareListener : UMShareListener {
    override fun onStart(media: SHARE_MEDIA?) {
    }

    override fun onResult(media: SHARE_MEDIA?) {
    }

    override fun onCancel(media: SHARE_MEDIA?) {
    }

    override fun onError(media: SHARE_MEDIA?, throwable: Throwable?) {
    }
}
