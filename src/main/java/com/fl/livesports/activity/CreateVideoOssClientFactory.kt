/*
 * Builds a fresh Aliyun OSS client on each invoke from the app-wide Application context, STS token
 * credentials and a fixed network configuration.
 */
package com.fl.livesports.activity

import android.app.Application

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.blankj.utilcode.util.Utils

/**
 * OssClient的创建工厂
 */
object CreateVideoOssClientFactory : () -> OSSClient {
    override fun invoke(): OSSClient {
        // Enables SDK-wide OSS logging before the client is built.
        OSSLog.enableLog()
        val ctx: Application = Utils.getApp()
        val credentialProvider = OSSStsTokenCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET", "")
        val conf = ClientConfiguration()
        // Timeouts are in milliseconds: 30000 means 30 seconds.
        conf.connectionTimeout = 30000
        conf.socketTimeout = 30000
        // Requests run one at a time, and each is retried at most 3 times on error.
        conf.maxConcurrentRequest = 1
        conf.maxErrorRetry = 3
        // the host setting (livesports.server) points the store at the server stand-in too
        return OSSClient(ctx, System.getProperty(com.fl.livesports.net.HttpClient.SERVER_PROPERTY) ?: "oss-cn-beijing.aliyuncs.com", credentialProvider, conf)
    }
}
