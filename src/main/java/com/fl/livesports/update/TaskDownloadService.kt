/*
 * Downloads the file named by the download_url extra on a background thread and shows progress in
 * one notification. It then opens the system installer for the file. onStartCommand starts one
 * thread per command. download streams the body to app storage, then posts either installApk and
 * stopSelf, or a failure notice and stopSelf. Each stopSelf passes its own startId, so the service
 * stops only when the most recent command ends.
 */
package com.fl.livesports.update

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import com.fl.livesports.R
import com.fl.livesports.net.HttpClient
import com.fl.livesports.utils.logE
import okhttp3.Request
import java.io.File

/**
 * 下载新版本安装包（extra "download_url"），在通知栏显示进度，下载完成后打开安装
 */
class TaskDownloadService : Service() {
    private val notificationId = 2
    private val channelId = "update"
    private val handler = Handler(Looper.getMainLooper())

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra("download_url")
        if (url.isNullOrEmpty()) {
            stopSelf(startId)
        } else {
            Thread { download(url, startId) }.start()
        }
        return START_NOT_STICKY
    }

    private fun download(url: String, startId: Int) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(NotificationChannel(channelId, "版本更新", NotificationManager.IMPORTANCE_LOW))
        }
        val builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.app_name))
            .setContentText("正在下载新版本")
            .setOnlyAlertOnce(true)
        // Falls back to internal storage when getExternalFilesDir returns null.
        val dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: filesDir
        // Example: a URL ending /app.apk?v=3 saves app.apk, and one ending in / uses
        // livesports.apk. An existing file with that name is overwritten.
        val file = File(dir, url.substringAfterLast('/').substringBefore('?').ifEmpty { "livesports.apk" })
        try {
            // Runs synchronously on this thread through the shared client and target, so the
            // interceptor, timeouts and server override all apply.
            HttpClient.okHttpClient.newCall(Request.Builder().url(HttpClient.target(url)).build()).execute().use { response ->
                val body = response.body()
                if (!response.isSuccessful || body == null) throw java.io.IOException("HTTP " + response.code())
                // -1 when no length is sent; progress then stays 0 with an indeterminate bar.
                val total = body.contentLength()
                var current = 0L
                // -1 makes the first chunk post a notification, even at 0%.
                var shown = -1
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            current += n
                            // Example: 1,500,000 of 3,000,000 bytes gives 50; the Long product
                            // avoids Int overflow on large files.
                            val progress = if (total > 0) (current * 100 / total).toInt() else 0
                            // Notify only when the whole percent changes, not for every 8 KB
                            // chunk.
                            if (progress != shown) {
                                shown = progress
                                builder.setProgress(100, progress, total <= 0).setContentText("正在下载新版本 $progress%")
                                manager.notify(notificationId, builder.build())
                            }
                        }
                    }
                }
            }
            builder.setProgress(0, 0, false).setContentText("下载完成")
            manager.notify(notificationId, builder.build())
            // Posted after the streams close, so the installer sees the complete file.
            handler.post {
                installApk(file)
                stopSelf(startId)
            }
        } catch (e: Exception) {
            logE(e)
            builder.setProgress(0, 0, false).setContentText("下载失败")
            manager.notify(notificationId, builder.build())
            handler.post { stopSelf(startId) }
        }
    }

    private fun installApk(file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK is needed to start an activity from a service; the read grant lets the
        // installer open the content URI.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
        // Throws IllegalArgumentException if the provider's configured paths do not cover the
        // file's directory.
        val uri = FileProvider.getUriForFile(this, "com.fl.livesports.fileprovider", file)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        startActivity(intent)
    }
}
