/*
 * Implements every share callback with an empty body, so a caller can pass it where the share
 * result needs no handling.
 */
package com.fl.livesports.fragment

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 空实现适配器；
 */
class EmptyShareListener : UMShareListener {
    override fun onResult(media: SHARE_MEDIA?) {

    }

    override fun onCancel(media: SHARE_MEDIA?) {

    }

    override fun onError(media: SHARE_MEDIA?, throwable: Throwable?) {

    }

    override fun onStart(media: SHARE_MEDIA?) {

    }
}
