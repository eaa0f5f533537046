package com.fl.livesports.fragment.adapter

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 分享
 */
class ShareListener : UMShareListener {
    /**
     * 分享开始的回调
     *
     * @param platform 平台名称
     */
    override fun onStart(platform: SHARE_MEDIA?) {

    }

    /**
     * 分享成功的回调
     *
     * @param platform 平台名称
     */
    override fun onResult(platform: SHARE_MEDIA?) {

    }

    /**
     * 分享失败的回调
     *
     * @param platform 平台名称
     * @param t        错误原因
     */
    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {

    }

    /**
     * 分享取消的回调
     *
     * @param platform 平台名称
     */
    override fun onCancel(platform: SHARE_MEDIA?) {

    }
}
