/*
 * Builds the settings screen: logout, links to the about and feedback screens, cache clearing,
 * push and Wi‑Fi autoplay toggles stored through SPUtils, and an update check. On creation it
 * shows the cache size. When online, it also queries the version endpoint quietly, so the version
 * tip reflects the server's newest entry. Tapping the update row repeats the query with
 * isUpdateVersion true, which also shows a dialog or a toast. compareVersion fills the downloadUrl
 * field, which is read when the download service starts, either directly or after the
 * install-permission settings screen opens with request code 2, which the startActivityForResult
 * override intercepts.
 */
package com.fl.livesports.activity

import androidx.annotation.RequiresApi
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.SportsApplication
import com.fl.livesports.base.BaseAppActivity
import com.fl.livesports.jpush.sendLoginBroadCast
import com.fl.livesports.jpush.sendMyLiveBookFragmentBroadCast
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.ResponseVersionDataBean
import com.fl.livesports.model.VersionBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.update.TaskDownloadService
import com.fl.livesports.update.UpdateDialog
import com.fl.livesports.utils.CacheUtils
import com.fl.livesports.utils.ClickThrottle
import com.fl.livesports.utils.NetworkUtils
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

class SettingActivity : BaseAppActivity() {
    /**
     * Empty until a version check reaches compareVersion; every download start reads it, so a
     * check must complete before setInstallPermission runs.
     */
    var downloadUrl = ""
    private fun initView() {
        // The logout row is hidden when no user is logged in, so its listener can only fire for a
        // logged-in user.
        if (SportsApplication.isLogin()) {
            findViewById<TextView>(R.id.login_or_logout).text = "退出账号"
        } else {
            findViewById<TextView>(R.id.login_or_logout).visibility = View.GONE
        }
        findViewById<TextView>(R.id.login_or_logout).setOnClickListener {
            // Removing these three stored keys ends the session; the two broadcasts then let other
            // screens refresh their login-dependent state before this screen closes.
            SPUtils.remove(this@SettingActivity, "user")
            SPUtils.remove(this@SettingActivity, "userToken")
            SPUtils.remove(this@SettingActivity, "isThird")
            SportsApplication.setAppForeground(false);
            findViewById<TextView>(R.id.login_or_logout).visibility = View.GONE
            this@SettingActivity.sendLoginBroadCast()
            this@SettingActivity.sendMyLiveBookFragmentBroadCast()
            finish()
        }
        findViewById<RelativeLayout>(R.id.about_us).setOnClickListener {
            startActivity(Intent(this@SettingActivity, AboutUsActivity::class.java))
        }

        findViewById<RelativeLayout>(R.id.about_bug_us).setOnClickListener {
            startActivity(Intent(this@SettingActivity, BugWithUsActivity::class.java))
        }
        findViewById<RelativeLayout>(R.id.clean_cache).setOnClickListener {
           if (ClickThrottle.isOneSecondElapsed()){
               clearCache();
           }
        }
        findViewById<ImageView>(R.id.nav_back).setOnClickListener {
            finish()
        }
        // Stored as 1 for on and 2 for off; 0 is the default when nothing was saved, and then no
        // branch matches, so the checkbox keeps the layout's initial state.
        val isPush = SPUtils[this@SettingActivity, "isPush", 0] as Int
        when (isPush) {
            1 -> findViewById<CheckBox>(R.id.push_msg_cb).isChecked = true
            2 -> findViewById<CheckBox>(R.id.push_msg_cb).isChecked = false
        }
        // The listener is registered after the initial isChecked assignment, so restoring the
        // saved state does not call resumePush or stopPush.
        findViewById<CheckBox>(R.id.push_msg_cb).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                JPushInterface.resumePush(applicationContext);
                SPUtils.put(this@SettingActivity, "isPush", 1)
            } else {
                JPushInterface.stopPush(applicationContext);
                SPUtils.put(this@SettingActivity, "isPush", 2)
            }
        }

        // Uses the same 0/1/2 encoding as isPush, stored under isWifiAuto; this screen only
        // records the choice.
        val isAuto = SPUtils[this@SettingActivity, "isWifiAuto", 0] as Int
        when (isAuto) {
            1 -> findViewById<CheckBox>(R.id.auto_play_cb).isChecked = true
            2 -> findViewById<CheckBox>(R.id.auto_play_cb).isChecked = false
        }
        findViewById<CheckBox>(R.id.auto_play_cb).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                SPUtils.put(this@SettingActivity, "isWifiAuto", 1)
            } else {
                SPUtils.put(this@SettingActivity, "isWifiAuto", 2)
            }
        }


        // Like the cache row, the action runs only when ClickThrottle.isOneSecondElapsed() returns
        // true, so rapid repeated taps do not start several version requests.
        findViewById<RelativeLayout>(R.id.update_version).setOnClickListener {
            if (ClickThrottle.isOneSecondElapsed()){
                checkVersion(true)
            }

        }
    }
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun toInstallPermissionSettingIntent() {
        // Targets this app's own entry in the unknown-sources settings; request code 2 is the
        // value the startActivityForResult override checks for.
        val packageURI = Uri.parse("package:" + packageName)
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
        startActivityForResult(intent, 2)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_layout)
        initView()
        try {
            val totalCache: String = CacheUtils.getTotalCacheSize(this@SettingActivity)
            findViewById<TextView>(R.id.cache_size).text = totalCache
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // checkVersion itself shows a toast when offline; testing first keeps the startup check
        // silent when there is no network.
        if (NetworkUtils.isNetworkAvailable(this@SettingActivity)) {
            checkVersion(false)
        }

    }

    // Request code 2 opens the install-permission settings; the download starts right away
    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        if (requestCode == 2) {
            startServiceTask(downloadUrl)
        }
    }

    fun startServiceTask(mVersion_path: String) {
        val intent = Intent(this@SettingActivity, TaskDownloadService::class.java)
        intent.putExtra("download_url", mVersion_path)
        startService(intent)
    }

    private fun clearCache() {
        CacheUtils.clearAllCache(this@SettingActivity)
        // The label is set to a fixed value rather than recomputed with CacheUtils after clearing.
        findViewById<TextView>(R.id.cache_size).text = "0k"
        Toast.makeText(this@SettingActivity, "清理完成", Toast.LENGTH_SHORT).show()
    }

    private fun setInstallPermission() {
        // From Android 8.0, installing an APK needs the per-app permission reported by
        // canRequestPackageInstalls; older versions go straight to the download.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //高于8.0的手机
            val b =
                packageManager.canRequestPackageInstalls() //没有权限 去申请权限
            if (!b) {
                toInstallPermissionSettingIntent()
            } else {
                startServiceTask(downloadUrl)
            }
        } else {
            startServiceTask(downloadUrl)
        }
    }

    private fun checkVersion(isUpdateVersion: Boolean) {
        if (!NetworkUtils.isNetworkAvailable(this@SettingActivity)) {
            ToastUtils.showShort("网络不给力")
            return
        }
        val versionBean = VersionBean()
        // The request body is the Gson JSON of a VersionBean carrying only this package id.
        versionBean.versionPackage = "com.fl.livesports"
        val toJson = Gson().toJson(versionBean)
        HttpClient.postJson("https://api.service.example/sport-api/v2.3.0/getVersion", toJson, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                logE(exception)
                ToastUtils.showShort("网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                logE(response.data)

                if (response.code == 200) {
                    // The envelope's data field is itself a JSON string, so it is parsed a second
                    // time into ResponseVersionDataBean. Only the first element of its list is
                    // compared, and an empty list is just logged.
                    val data = response.data as String
                    val updateDataBean = Gson().fromJson(data, ResponseVersionDataBean::class.java)
                    if (updateDataBean.ok) {
                        if (updateDataBean.data.size > 0) {
                            val versionBean = updateDataBean.data[0]
                            compareVersion(versionBean, isUpdateVersion)
                        } else {
                            logE("版本更新数据" + updateDataBean.data)
                        }
                    } else {
                        ToastUtils.showShort(updateDataBean.msg)
                    }
                } else {
                    // A non-200 envelope code is shown to the user as its bare number.
                    ToastUtils.showShort(response.code.toString())
                }
            }
        })
    }

    /**
     * Returns a negative, zero or positive value, like compareTo. Each dot-separated part keeps
     * only its leading digits, and a missing, empty or non-numeric part counts as 0. Example:
     * "2.10" vs "2.9" gives parts 2,10 and 2,9; the first pair is equal, then 10 > 9, so the
     * result is positive. "1.0" vs "1" returns 0, and "1.2-beta" reads as 1,2.
     */
    private fun compareVersionNames(a: String, b: String): Int {
        val pa = a.split(".")
        val pb = b.split(".")
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val x = pa.getOrNull(i)?.takeWhile { it.isDigit() }?.toLongOrNull() ?: 0L
            val y = pb.getOrNull(i)?.takeWhile { it.isDigit() }?.toLongOrNull() ?: 0L
            if (x != y) return x.compareTo(y)
        }
        return 0
    }

    // Versions are compared part by part as integers
    private fun compareVersion(versionBean: VersionBean, isUpdateVersion: Boolean) {
        try {
            val versionCode = versionBean.versionName
            // Turns the two-character sequence backslash-n sent by the server into real line
            // breaks for the dialog text.
            val versionDesc = versionBean.versionDesc?.replace("\\n", "\n")
            val updateType = versionBean.updateType
            downloadUrl = versionBean.apkPath.toString()
            val packageManager = packageManager
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            val versionName = packageInfo.versionName
            // A positive result means the server's versionName is newer than the installed one.
            // The tip is updated on both startup and manual checks, but the dialog appears only
            // when isUpdateVersion is true.
            if (compareVersionNames(versionCode!!, versionName) > 0) {
                findViewById<TextView>(R.id.version_tip).text = "有新版哦"
                findViewById<TextView>(R.id.version_tip).setTextColor(resources.getColor(R.color.red_400))
                if (isUpdateVersion) {
                    val updateDialog = UpdateDialog(this@SettingActivity)
                    updateDialog.setDescription(versionDesc)
                    // updateType "1" hides the negative button, leaving only the update action;
                    // any other value shows both buttons.
                    if (updateType == "1") {
                        updateDialog.hideNegative()
                        updateDialog.setPositiveText("立即更新")
                    } else {
                        updateDialog.setNegativeText("以后再说")
                        updateDialog.setPositiveText("立即更新")
                    }
                    updateDialog.setOnNegativeListener(View.OnClickListener {
                        // With updateType "1", this listener also goes to the install path,
                        // matching the positive button; otherwise it only closes the dialog.
                        if (updateType == "1") {
                            updateDialog.dismiss()
                            setInstallPermission()
                        } else {
                            updateDialog.dismiss()
                        }
                    })
                    updateDialog.setOnPositiveListener(View.OnClickListener {
                        updateDialog.dismiss()
                        setInstallPermission()
                    })
                    updateDialog.show()
                }
            } else {
                findViewById<TextView>(R.id.version_tip).text = "已是最新版本"
                if (isUpdateVersion) ToastUtils.showShort("当前已是最新版本")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }
}
