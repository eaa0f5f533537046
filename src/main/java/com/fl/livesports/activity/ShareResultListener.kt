/*
 * Receives the start, result, cancel and error callbacks for CourseDetailActivity's shares and
 * ignores every one of them.
 */
package com.fl.livesports.activity

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareResultListener : UMShareListener {
    override fun onCancel(media: SHARE_MEDIA?) {

    }

    override fun onResult(media: SHARE_MEDIA?) {
    }

    override fun onStart(media: SHARE_MEDIA?) {
    }

    override fun onError(media: SHARE_MEDIA?, throwable: Throwable?) {
    }

}
