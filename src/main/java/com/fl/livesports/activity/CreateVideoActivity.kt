/*
 * Uploads a club video in two stages. The pick button opens the system picker and onActivityResult
 * keeps the chosen Uri. upload() then puts the file into an OSS bucket under a time-based key, and
 * on success publish() posts the resulting object URL with the title to the club. The OSS client
 * is built on the first upload and kept in oss for later ones. Both stages clear the progress text
 * on failure, so the user can retry.
 */
package com.fl.livesports.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.fl.livesports.R
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.CoverImgsBean
import com.fl.livesports.model.CreateVideo
import com.fl.livesports.model.ResponseDataBean
import com.fl.livesports.model.UserBean
import com.fl.livesports.model.VdoUrlBeans
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.fl.livesports.utils.ToastUtils
import com.google.gson.Gson
import okhttp3.Request

//上传俱乐部视频 (extra clubCreateVideoId): 选视频, 传到阿里云 OSS, 再把视频地址发布到俱乐部
class CreateVideoActivity : AppCompatActivity() {
    /**
     * The same bucket name is used for the upload and for building the object's URL afterwards, so
     * the two always match.
     */
    private val bucket = "sports-club-video"
    /**
     * Stays null until a video is picked, and upload() refuses to start without it.
     */
    private var video: Uri? = null
    private var oss: OSSClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_video)
        findViewById<android.view.View>(R.id.createVideoBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.createVideoProgress).setOnClickListener(CreateVideoEmptyClickListenerE)
        findViewById<TextView>(R.id.createVideoPick).setOnClickListener {
            // Request code 1 is what onActivityResult matches to accept the pick.
            startActivityForResult(Intent(Intent.ACTION_PICK).setType("video/*"), 1)
        }
        findViewById<TextView>(R.id.createVideoCommit).setOnClickListener { upload() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or a result without a Uri, leaves any earlier choice in place.
        if (requestCode == 1 && resultCode == RESULT_OK && data?.data != null) {
            video = data.data
            findViewById<TextView>(R.id.createVideoPick).text = video?.lastPathSegment
        }
    }

    private fun upload() {
        val title = findViewById<EditText>(R.id.createVideoTitle).text.toString().trim()
        val uri = video
        if (title == "" || uri == null) {
            ToastUtils.showToast(this, "请填写标题并选择视频")
            return
        }
        // The key is built from the current time in milliseconds, e.g. 123 gives
        // "club/video/123.mp4"; the .mp4 suffix is added whatever format was picked.
        val key = "club/video/" + System.currentTimeMillis() + ".mp4"
        val put = PutObjectRequest(bucket, key, uri)
        put.progressCallback = CreateVideoProgressNoOpCallback
        findViewById<TextView>(R.id.createVideoProgress).text = "上传中..."
        val client = oss ?: CreateVideoOssClientFactory().also { oss = it }
        client.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            // The OSS callbacks arrive off the main thread, so publishing and the toasts are moved
            // back with runOnUiThread.
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                runOnUiThread { publish(title, client.presignPublicObjectURL(bucket, key)) }
            }

            override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                runOnUiThread {
                    findViewById<TextView>(R.id.createVideoProgress).text = ""
                    ToastUtils.showToast(this@CreateVideoActivity, "上传失败")
                }
            }
        })
    }

    private fun publish(title: String, url: String) {
        val user = Gson().fromJson(SPUtils.get(this, "user", "").toString(), UserBean::class.java)
        // The video URL is wrapped as the single content entry of a VdoUrlBeans, and the cover is
        // sent as an empty CoverImgsBean.
        val content = CoverImgsBean.ContentBean().apply { this.url = url }
        val vdo = VdoUrlBeans().apply { this.content = arrayListOf(content) }
        // A missing clubCreateVideoId extra or a missing user id becomes the text "null" through
        // toString.
        val json = Gson().toJson(CreateVideo(intent.getStringExtra("clubCreateVideoId").toString(), user?.id.toString(), title, CoverImgsBean(), vdo))
        HttpClient.postJson("https://api.sportsclub.example/sport-api/v2.3.0/in/in-club/video", json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showToast(this@CreateVideoActivity, "网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                val bean = Gson().fromJson(response.data.toString(), ResponseDataBean::class.java)
                if (response.code == 200 && bean != null && bean.ok) {
                    ToastUtils.showToast(this@CreateVideoActivity, "上传成功")
                    finish()
                } else {
                    // Only the progress text is cleared here; the uploaded object is left as it
                    // is, and a retry uploads the file again under a new key.
                    findViewById<TextView>(R.id.createVideoProgress).text = ""
                    ToastUtils.showToast(this@CreateVideoActivity, bean?.msg ?: "上传失败")
                }
            }
        })
    }
}
