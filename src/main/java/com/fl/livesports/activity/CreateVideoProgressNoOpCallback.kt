package com.fl.livesports.activity

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest

/**
 * 阿里云OSS上传进度无操作空回调对象
 */
object CreateVideoProgressNoOpCallback : OSSProgressCallback<PutObjectRequest> {
    // 上传的进度
    override fun onProgress(request: PutObjectRequest?, currentSize: Long, totalSize: Long) {}
}
