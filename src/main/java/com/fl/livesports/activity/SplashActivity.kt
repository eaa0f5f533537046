/*
 * Runs the launch screen: it starts background configuration fetches, makes sure four runtime
 * permissions are granted, then forwards to AdvertiseActivity. onCreate fires AppConfig, whose
 * three requests only write values into shared preferences and never hold up navigation. If the
 * permissions are already held, goMain runs after a 2-second delay. Otherwise the system prompt is
 * shown, and onRequestPermissionsResult either schedules the same delayed goMain or opens a
 * blocking dialog. That dialog can send the user to system settings, and onRestart rechecks the
 * permissions on return, either continuing to goMain or showing the dialog again.
 */
package com.fl.livesports.activity

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import com.fl.livesports.R
import com.fl.livesports.model.AppConfigSetting
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.MatchUrl
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.PermissionHelper
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.logE
import com.google.gson.Gson
import okhttp3.Request

class SplashActivity : AppCompatActivity() {
    /**
     * Created once and then reused; onRestart acts only once this is non-null, that is, after the
     * permission dialog has been built.
     */
    internal var openAppDetDialog: AlertDialog? = null
    /**
     * All four must be granted; a single denial is enough to bring up the settings dialog.
     */
    private var permission = arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
    private val PERMISSION_REQUEST_CODE = 1001

    private fun AppConfig() {
        val info: PackageInfo = packageManager.getPackageInfo(packageName, 0)
        val versionName: String? = info.versionName
        // The config file name is built from the installed versionName, so each app version reads
        // its own settings; on a 200 reply the two flags are saved to preferences for other
        // screens.
        HttpClient.get("https://config.sportsapp.example/config/app_config_android_" + versionName + ".json", object : ResultCallback<BaseData>() {
            override fun onSuccess(response: BaseData) {
                if (response.code == 200) {
                    val appConfig: AppConfigSetting = Gson().fromJson<AppConfigSetting>(response.data.toString(), AppConfigSetting::class.java)
                    SPUtils.put(this@SplashActivity, "showLiveColumn", appConfig.showLiveColumn)
                    SPUtils.put(this@SplashActivity, "showLibVip", appConfig.showLibVip)
                }
            }

            override fun onError(request: Request, exception: Exception) {
                logE(exception)
            }
        })
        // The two entrance requests store a link under different preference keys, MatchUrl and
        // MatchUrl2, and only when the reply carries a data object; their errors are ignored.
        HttpClient.get("https://api.sportsapp.example/sport-api/v2.3.0/entrance/sszs", object : ResultCallback<BaseData>() {
            override fun onSuccess(response: BaseData) {
                if (response.code == 200) {
                    val matchUrl: MatchUrl = Gson().fromJson<MatchUrl>(response.data.toString(), MatchUrl::class.java)
                    if (matchUrl.data != null) SPUtils.put(this@SplashActivity, "MatchUrl", matchUrl.data?.linkUrl)
                }
            }

            override fun onError(request: Request, exception: Exception) {}
        })
        HttpClient.get("https://api.sportsapp.example/sport-api/v2.3.0/entrance", object : ResultCallback<BaseData>() {
            override fun onSuccess(response: BaseData) {
                if (response.code == 200) {
                    val matchUrl: MatchUrl = Gson().fromJson<MatchUrl>(response.data.toString(), MatchUrl::class.java)
                    if (matchUrl.data != null) SPUtils.put(this@SplashActivity, "MatchUrl2", matchUrl.data?.linkUrl)
                }
            }

            override fun onError(request: Request, exception: Exception) {}
        })
    }

    private fun goMain() {
        val intent = Intent()
        // Opens AdvertiseActivity with no transition animation and finishes the splash so Back
        // does not return to it.
        intent.setClass(this, AdvertiseActivity::class.java)
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    private fun showPermissionDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.app_name) + "需要访问以上这些权限,否则会影响app的使用, 请到 \"应用信息 -> 权限\" 中设置！")
        // The positive button opens this app's details page in system settings, in a new task kept
        // out of history and recents.
        builder.setPositiveButton("去设置", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // Open this app's system settings page
                val intent: Intent = Intent()
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.setData(Uri.parse("package:" + this@SplashActivity.getPackageName()))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                startActivity(intent)
            }
        })
        // Not cancelable, so the user must pick either the settings button or the button that
        // closes the activity.
        builder.setCancelable(false)
        builder.setNegativeButton("暂不设置", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                finish()
            }
        })
        if (openAppDetDialog == null) {
            openAppDetDialog = builder.create()
        }
        // Shows the dialog only if it is not already visible, so repeated calls from onRestart do
        // not stack it.
        if (openAppDetDialog != null && !openAppDetDialog!!.isShowing) {
            openAppDetDialog!!.show()
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)
        AppConfig()
        // AppConfig starts before the permission check, so its fetches run whether or not the
        // permissions are granted.
        if (!PermissionHelper.hasPermissions(this, permission)) {
            PermissionHelper.requestPermissions(this, permission, PERMISSION_REQUEST_CODE)
        } else {
            // Posting to the decor view delays goMain by 2000 ms, which keeps the splash visible
            // for two seconds.
            getWindow().getDecorView().postDelayed(object : Runnable {
                override fun run() {
                    goMain()
                }
            }, 2000)
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Example: the user grants the permissions in settings and comes back, so the dialog is
        // dismissed and goMain runs at once, without the 2-second delay.
        if (openAppDetDialog != null) {
            if (PermissionHelper.hasPermissions(this, permission)) {
                openAppDetDialog!!.dismiss()
                goMain()
            } else {
                showPermissionDialog()
            }
        }
    }


    // Back key terminates the whole process while on the splash screen
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Action 0 is KeyEvent.ACTION_DOWN, so this reacts to the key press, not the release.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == 0) {
            finish()
            System.exit(0)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CODE) {
            var permissionGranted: Boolean = true
            // A single non-granted result clears the flag; an empty grantResults array leaves it
            // true.
            for (permissionResult in grantResults) {
                if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = false
                    break
                }
            }
            if (permissionGranted) {
                getWindow().getDecorView().postDelayed(object : Runnable {
                    override fun run() {
                        goMain()
                    }
                }, 2000)
            } else {
                // After returning from the settings screen, onRestart checks the permissions
                // again.
                showPermissionDialog()
            }
        }
    }

}
