/*
 * Runs as a started service that, given a package name and a download URL in its start intent,
 * either launches the already-installed app after sending the dpulUrls requests, or downloads the
 * APK through OkDownload and hands it to the system installer. While downloading, the OkDownload
 * listener updates a custom notification through updateProgressNotification and downloadFail. A
 * broadcast receiver bound to the notification button pauses and resumes the task using the shared
 * status field. Each stage sends its own list of GET requests on a background thread, with
 * placeholders in the URL templates replaced first. After the installer is shown, a polling thread
 * waits for the package to appear and then opens it.
 */
package com.fl.livesports.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider

import com.fl.livesports.R
import com.fl.livesports.model.BaseData
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload
import com.lzy.okserver.download.DownloadListener
import com.lzy.okserver.download.DownloadTask

import okhttp3.Request

import java.io.File

class AdvAppDownload :Service() {
    private var download_url: String? = null
    private var notification: Notification? = null
    private var notificationManager: NotificationManager? = null
    private var builderProgress: NotificationCompat.Builder? = null
    private var task: DownloadTask? = null
    /**
     * Set by registerBroadCast and cleared in onDestroy, so the receiver is unregistered only if
     * it was registered.
     */
    private var broadcastIsregister = false
    private var appName: String? = null
    /**
     * URL templates from the start intent, each list sent at one stage: dsulUrls when the download
     * starts, dfulUrls on finish, sfulUrls and suulUrls once the package is found installed, and
     * dpulUrls when the app was already installed.
     */
    private var sfulUrls: ArrayList<String>? = null
    private var suulUrls: ArrayList<String>? = null
    private var dfulUrls: ArrayList<String>? = null
    private var dsulUrls: ArrayList<String>? = null
    private var dpulUrls: ArrayList<String>? = null
    private var deeplink: String? = null

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Button state that MyBroadcastReceiver branches on; each transition also relabels the button.
     */
    private enum class Status {
        DOWNLOADING,
        PAUSE,
        FAIL,
        SUCCESS
    }

    /**
     * Starts as DOWNLOADING because download() starts the task immediately.
     */
    private var status = Status.DOWNLOADING

    /**
     * Unregisters through applicationContext, the same context used in registerBroadCast, and
     * detaches the listener keyed by download_url.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopSelf()
        if (broadcastIsregister) {
            applicationContext.unregisterReceiver(myBroadcastReceiver)
            broadcastIsregister = false
        }
        task?.unRegister(download_url)
    }

    private var mRemoteViews: RemoteViews? = null
    private var myBroadcastReceiver: MyBroadcastReceiver? = null
    private val REQUEST_CODE_BROADCAST = 1
    /**
     * Used both as the IntentFilter action in registerBroadCast and as the action of the button's
     * PendingIntent in initNotification; the two must match for clicks to reach the receiver.
     */
    private val BROADCAST_ACTION_CLICK = "servicetask"
    /**
     * One fixed id, so every notify call replaces the same notification and every cancel removes
     * it.
     */
    private val NOTIFICATION_ID = 1

    /**
     * Loop guard for the polling thread in installApk; it is set to false once the package is
     * found, which ends the poll.
     */
    private var flag = true

    // 保存的文件夹地址
    private val downloadDirPath = "/livesports/download/"


    /**
     * All extras are read again on every start, and appName is used as a package name. If that
     * package is installed, nothing is downloaded: the dpulUrls are sent and the app is launched.
     * Otherwise a download starts only when a url extra is present.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        download_url = intent?.getStringExtra("url")
        appName = intent?.getStringExtra("appName")
        dsulUrls = intent?.getStringArrayListExtra("dsul")
        dfulUrls = intent?.getStringArrayListExtra("dful")
        sfulUrls = intent?.getStringArrayListExtra("sful")
        suulUrls = intent?.getStringArrayListExtra("suul")
        deeplink = intent?.getStringExtra("deeplink")
        dpulUrls = intent?.getStringArrayListExtra("dpul")
        if (!isAppAvailable(this, appName.toString())) {
            if (download_url != null) {
                // 设置下载文件夹
                OkDownload.getInstance().setFolder((getExternalFilesDir(null) ?: filesDir).absolutePath + downloadDirPath)
                // At most three downloads run at once in OkDownload's shared pool.
                OkDownload.getInstance().getThreadPool().setCorePoolSize(3)

                // The receiver is registered before download() builds the notification, so the
                // button works from the first notify.
                registerBroadCast()
                download()
            }

        } else {
            // The network calls and the launch run off the main thread.
            Thread {
                dpulUrls?.forEach {
                    var str = it
                    // A missing key falls back to an empty string, so its placeholder is replaced
                    // with nothing.
                    var downX = SPUtils.get(this, "DOWNX", "").toString()
                    var downY = SPUtils.get(this, "DOWNY", "").toString()
                    var upX = SPUtils.get(this, "UpX", "").toString()
                    var upY = SPUtils.get(this, "UpY", "").toString()
                    var cuts = SPUtils.get(this, "cuts", "").toString()
                    // Plain string substitution; a template without these placeholders is sent
                    // unchanged.
                    str = str.replace("___TIMESTAMP___", System.currentTimeMillis().toString())
                    str = str.replace("___CLICK_UP_TS___", cuts)
                    str = str.replace("___DOWN_X___", downX)
                    str = str.replace("___DOWN_Y___", downY)
                    str = str.replace("___UP_X___", upX)
                    str = str.replace("___UP_Y___", upY)
                    // Responses and errors are ignored, so each request is fire-and-forget.
                    HttpClient.get(str,
                        object : ResultCallback<BaseData>() {
                            override fun onError(request: Request, e: Exception) {}

                            override fun onSuccess(response: BaseData) {

                            }
                        })
                }
                var intent = packageManager?.getLaunchIntentForPackage(appName.toString())
                // Opens the package in a new task, resetting that task if it already exists.
                intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                startActivity(intent)
            }.start()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun byteToMB(bt: Long): Float {
        // Rounds to two decimals. For example, 1,572,864 bytes gives 1.5, which is scaled to 150,
        // rounded, and divided back to 1.5.
        return Math.round(bt.toFloat() / 1048576 * 100) / 100f
    }

    private fun formatSize(size: Long): String {
        // The unit is chosen by threshold. 2,097,152 bytes gives "2.0M", 5,000 gives "4k", and 512
        // gives "512b".
        return if (size >= 1048576) {
            byteToMB(size).toString() + "M"
        } else if (size >= 1024) {
            byteToKB(size).toString() + "k"
        } else {
            size.toString() + "b"
        }
    }

    /**
     * description: 下载失败处理
     */
    private fun downloadFail() {
        // After FAIL, the next button press only cancels the notification. The same notification
        // object is reposted after its RemoteViews change.
        status = Status.FAIL
        mRemoteViews?.setTextViewText(R.id.bt, "失败")
        // notificationManager is assigned in initNotification, which download() runs before any
        // listener can call this.
        notificationManager!!.notify(NOTIFICATION_ID, notification)
    }

    /**
     * description: 注册广播
     */
    private fun registerBroadCast() {
        myBroadcastReceiver = MyBroadcastReceiver()
        val filter = IntentFilter()
        filter.addAction(BROADCAST_ACTION_CLICK)
        // Android 13+: the receiver only takes the app's own notification button (targetSdk 34 needs the flag)
        if (Build.VERSION.SDK_INT >= 33) applicationContext.registerReceiver(myBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else applicationContext.registerReceiver(myBroadcastReceiver, filter)
        broadcastIsregister = true
    }

    /**
     * description: 显示文件
     */
    private fun showFileName(name: String) {
        mRemoteViews?.setTextViewText(R.id.tv_name, name)
        notificationManager!!.notify(NOTIFICATION_ID, notification)
    }

    /**
     * description: 下载
     */
    private fun download() {
        // Starts the tasks OkDownload already holds before this one is created.
        OkDownload.getInstance().startAll()
        initNotification(this)
        // Shows this app's own app_name, not the name of the downloaded app.
        val fileName = resources.getString(R.string.app_name)
        showFileName(fileName)
        // 放入下载任务
        if (task == null) {
            val request = OkGo.get<File>(download_url)
            // The task is keyed by download_url, so a URL seen before may come back with stored
            // progress.
            task = OkDownload.request(download_url, request)
            if (task != null) {
                if (task!!.progress != null) {
                    // 状态 5: 已下载完成
                    if (task!!.progress != null && task!!.progress!!.status == 5) {
                        if (File(task!!.progress!!.filePath).exists()) {
                            // A finished stored task whose file still exists is removed together
                            // with its file, so the APK is fetched again rather than reused.
                            task!!.remove(true)
                        }
                    }
                }
            }
            // The listener tag is download_url, the same tag onDestroy unregisters.
            task?.priority(1)?.save()?.register(object : DownloadListener(download_url) {

                override fun onError(progress: Progress) {
                    downloadFail()
                }

                override fun onProgress(progress: Progress) {
                    updateProgressNotification(progress.totalSize, progress.currentSize)
                }

                // The dfulUrls are sent on their own thread while installApk runs at once, without
                // waiting for them.
                override fun onFinish(file: File, progress: Progress) {
                    Thread {
                        dfulUrls?.forEach {
                            var str = it
                            str = str.replace("___TIMESTAMP___", System.currentTimeMillis().toString())
                            HttpClient.get(str,
                                object : ResultCallback<BaseData>() {
                                    override fun onError(request: Request, e: Exception) {}

                                    override fun onSuccess(response: BaseData) {
                                    }
                                })
                        }
                    }.start()
                    installApk(file.absolutePath)
                }

                override fun onStart(progress: Progress) {}

                override fun onRemove(progress: Progress) {

                }
            })
            // Saved again once the listener is attached, then started; the dsulUrls go out as the
            // download begins, without waiting for its outcome.
            task?.save()
            task?.start()
            Thread {
                dsulUrls?.forEach {
                    var str = it
                    str = str.replace("___TIMESTAMP___", System.currentTimeMillis().toString())
                    HttpClient.get(str,
                        object : ResultCallback<BaseData>() {
                            override fun onError(request: Request, e: Exception) {}

                            override fun onSuccess(response: BaseData) {

                            }
                        })
                }
            }.start()
        }
    }


    private fun byteToKB(bt: Long): Int {
        // The integer division truncates before rounding, so 2,047 bytes gives 1.
        return Math.round((bt / 1024).toFloat())
    }

    /**
     * description: 更新进度
     */
    private fun updateProgressNotification(total: Long, current: Long) {
        mRemoteViews?.setTextViewText(R.id.tv_size, formatSize(current) + "/" + formatSize(total))
        // The ratio is computed as a float and rounded: 3 MB of 8 MB is 37.5, shown as 38%. With
        // total and current both 0 the ratio is NaN, which Math.round turns into 0.
        val progress = Math.round(current.toFloat() / total * 100)
        mRemoteViews?.setTextViewText(R.id.tv_progress, "$progress%")
        mRemoteViews?.setProgressBar(R.id.pb, 100, progress, false)
        notificationManager!!.notify(NOTIFICATION_ID, notification)
    }

    /**
     * description: 广播接受者
     */
    inner class MyBroadcastReceiver : BroadcastReceiver() {

        /**
         * Each press toggles between DOWNLOADING and PAUSE and relabels the button; in FAIL it
         * only removes the notification.
         */
        override fun onReceive(context: Context, intent: Intent) {
            when (status) {
                Status.DOWNLOADING -> if (task != null) {
                    task?.pause()
                    //修改成暂停
                    mRemoteViews?.setTextViewText(R.id.bt, "下载")
                    status = Status.PAUSE
                }
                Status.PAUSE -> if (task != null) {
                    // Saved before restarting, so the stored progress matches the resumed task.
                    task?.save()
                    task?.start()
                    mRemoteViews?.setTextViewText(R.id.bt, "暂停")
                    status = Status.DOWNLOADING
                }
                Status.SUCCESS -> if (task != null) {
                    status = Status.SUCCESS
                    mRemoteViews?.setTextViewText(R.id.bt, "完成")
                    notificationManager?.cancel(NOTIFICATION_ID)
                    // Reopens the installer for the file path held in the task's progress.
                    val downloadFilePath = task?.progress?.filePath
                    installApk(downloadFilePath)
                }
                Status.FAIL -> notificationManager?.cancel(NOTIFICATION_ID)
            }
        }
    }

    /**
     * description: 创建通知
     */
    fun initNotification(context: Context) {
        // Builds a fresh Notification on each call, replacing notification and mRemoteViews, which
        // every later text update and notify uses.
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        builderProgress = NotificationCompat.Builder(this, "static")
        /* 适配8.0 开始 */
        if (Build.VERSION.SDK_INT >= 26) {

            // The channel id "static" must match the builder's channel id; low importance and a
            // null sound keep progress updates quiet. Calling this again with the same id creates
            // no second channel.
            val channelHigh = NotificationChannel("static", "Primary Channel", NotificationManager.IMPORTANCE_LOW)
            channelHigh.setSound(null, null)
            notificationManager?.createNotificationChannel(channelHigh)
            channelHigh.setSound(null, null)
            builderProgress?.setChannelId("static")?.setContentTitle("下载进度")?.setSmallIcon(R.mipmap.ic_download_launcher)?.setAutoCancel(true)
                ?.setDefaults(-1)?.setPriority(2)
        }
        /* 适配8.0 结束 */
        builderProgress?.setOngoing(true)
        builderProgress?.setSmallIcon(R.mipmap.ic_download_launcher)//设置通知栏小图标(这里传入Id)
        val drawable = resources.getDrawable(R.mipmap.ic_download_launcher)                //设置通知栏图标(这里传入Bitmap)
        // The cast assumes the icon resource is a BitmapDrawable.
        val bitmap = (drawable as BitmapDrawable).bitmap
        builderProgress?.setLargeIcon(bitmap)
        mRemoteViews = RemoteViews(context.packageName, R.layout.notification)
        mRemoteViews?.setProgressBar(R.id.pb, 100, 0, false)
        mRemoteViews?.setTextViewText(R.id.bt, "暂停")
        mRemoteViews?.setImageViewResource(R.id.iv_logo_url, R.mipmap.ic_launcher)
        val intentClick = Intent(BROADCAST_ACTION_CLICK)
        // The request code is REQUEST_CODE_BROADCAST, and the intent carries only the action
        // string, which is all the receiver matches on.
        val broadcastClick = PendingIntent.getBroadcast(context, REQUEST_CODE_BROADCAST, intentClick, PendingIntent.FLAG_IMMUTABLE)
        mRemoteViews?.setOnClickPendingIntent(R.id.bt, broadcastClick)
        builderProgress?.setContent(mRemoteViews)//设置自定义的布局文件
        builderProgress?.setSound(null)
        notification = builderProgress?.build()
        if (Build.VERSION.SDK_INT >= 16) {
            // The expanded view uses the same layout, so both views show the same progress.
            notification?.bigContentView = mRemoteViews
        }
        notification?.flags =
            Notification.FLAG_AUTO_CANCEL//点击后自动清除
    }

    /**
     * description: 判断指定包名的应用是否已安装
     */
    fun isAppAvailable(context: Context, appName: String): Boolean {
        // A linear scan over the installed packages looking for an exact package-name match; on
        // Android 11 and later, the list holds only packages visible to this app.
        val pm = context.packageManager
        val installedAppList = pm.getInstalledPackages(0)
        for (i in installedAppList.indices) {
            val currentName = installedAppList[i].packageName
            if (currentName == appName) {
                return true
            }
        }
        return false
    }

    /**
     * description: 安装apk
     */
    protected fun installApk(filePath: String?) {
        // Cancels the notification first. If the file is missing it returns early, so no installer
        // opens and no polling thread starts.
        notificationManager!!.cancel(NOTIFICATION_ID)
        val apkFile = File(filePath)
        if (!apkFile.exists()) {
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (Build.VERSION.SDK_INT >= 24) {
            // The authority must match the FileProvider declared for this app. From Android 7,
            // file URIs cannot be passed to other apps, so a content URI with a read grant is used
            // instead.
            val apkUri = FileProvider.getUriForFile(this, "com.fl.livesports.fileprovider", apkFile)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
        }
        // The service stop is requested before the installer opens; the polling thread below keeps
        // running on its own.
        stopSelf()
        startActivity(intent)
        Thread {
            // Polls once a second until the package is installed, then sends the sfulUrls and
            // suulUrls, launches the app and stops the service.
            while (flag) {
                Thread.sleep(1000)
                if (isAppAvailable(this, appName.toString())) {
                    flag = false
                    sfulUrls?.forEach {
                        var str = it
                        str = str.replace("___TIMESTAMP___", System.currentTimeMillis().toString())
                        HttpClient.get(str,
                            object : ResultCallback<BaseData>() {
                                override fun onError(request: Request, e: Exception) {}

                                override fun onSuccess(response: BaseData) {

                                }
                            })
                    }
                    suulUrls?.forEach {
                        var str = it
                        str = str.replace("___TIMESTAMP___", System.currentTimeMillis().toString())
                        HttpClient.get(str,
                            object : ResultCallback<BaseData>() {
                                override fun onError(request: Request, e: Exception) {}

                                override fun onSuccess(response: BaseData) {

                                }
                            })
                    }
                    //拉取app
                    var intent = packageManager?.getLaunchIntentForPackage(appName.toString())
                    intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    startActivity(intent)
                    stopSelf()
                }
            }
        }.start()

    }

}
