/*
 * Creates a post in a chosen circle. onCreate sets up a horizontal list, and loadCircles fetches
 * the top circles into an adapter that lets the user pick one and stores its id in circleId.
 * send() then checks the text and the pick, posts the user id, circle id, title and content, and
 * closes the screen only on an ok reply. The send button is disabled while a post is in flight and
 * re-enabled by either callback.
 */
package com.fl.livesports.activity

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.fl.livesports.R
import com.fl.livesports.model.BaseData
import com.fl.livesports.model.HotPlate
import com.fl.livesports.model.UserBean
import com.fl.livesports.net.HttpClient
import com.fl.livesports.net.ResultCallback
import com.fl.livesports.utils.SPUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.Request

/**
 * 发帖 (社区页进来, 已登录): 选一个圈子, 写标题和正文, 发到 co/post.
 */
class CreatePostActivity : AppCompatActivity() {

    /**
     * Starts empty and is replaced by the fetched list; CircleAdapter reads it for both the item
     * count and the binding.
     */
    private var circles: List<HotPlate.DataBean> = ArrayList()
    /**
     * Stays null until the user taps a circle, and send() refuses to post while it is null.
     */
    private var circleId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_post)
        findViewById<View>(R.id.createPostBack).setOnClickListener { finish() }
        findViewById<View>(R.id.createPostSend).setOnClickListener { send() }
        findViewById<RecyclerView>(R.id.createPostCircles).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        loadCircles()
    }

    private fun loadCircles() {
        HttpClient.get("https://api.sports.example/sport-api/v2.3.0/co/circle/top", object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                ToastUtils.showShort("网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                // A non-200 reply leaves the list without an adapter, so no circles are shown and
                // none can be picked.
                if (response.code != 200) return
                val hot = Gson().fromJson(response.data.toString(), HotPlate::class.java)
                // A reply without data gives an empty list.
                circles = hot.data ?: ArrayList()
                findViewById<RecyclerView>(R.id.createPostCircles).adapter = CircleAdapter()
            }
        })
    }

    private fun send() {
        val title = findViewById<EditText>(R.id.createPostTitle).text.toString().trim()
        val content = findViewById<EditText>(R.id.createPostContent).text.toString().trim()
        // A post needs a title or content, not both; e.g. an empty title with text in the body
        // passes.
        if (title.isEmpty() && content.isEmpty()) {
            ToastUtils.showShort("请输入内容")
            return
        }
        if (circleId == null) {
            ToastUtils.showShort("请选择圈子")
            return
        }
        val user = Gson().fromJson(SPUtils.get(this, "user", "").toString(), UserBean::class.java)
        val json = Gson().toJson(mapOf("userId" to user.id, "circleId" to circleId, "title" to title, "contentText" to content, "type" to 0))
        // Disabling the button blocks a second send while the request is pending.
        findViewById<View>(R.id.createPostSend).isEnabled = false
        HttpClient.post("https://api.sports.example/sport-api/v2.3.0/co/post", json, object : ResultCallback<BaseData>() {
            override fun onError(request: Request, exception: Exception) {
                findViewById<View>(R.id.createPostSend).isEnabled = true
                ToastUtils.showShort("网络不给力")
            }

            override fun onSuccess(response: BaseData) {
                findViewById<View>(R.id.createPostSend).isEnabled = true
                if (response.code != 200) {
                    ToastUtils.showShort("网络不给力")
                    return
                }
                val back = JsonParser.parseString(response.data.toString()).asJsonObject
                if (back.get("ok")?.asBoolean == true) {
                    ToastUtils.showShort("发布成功")
                    finish()
                } else {
                    ToastUtils.showShort(back.get("msg")?.asString ?: "发布失败")
                }
            }
        })
    }

    inner class CircleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = circles.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_hot_cicrle, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = circles[position]
            val name = holder.itemView.findViewById<TextView>(R.id.hotCicrleName)
            name.text = item.name
            // The selected circle is drawn orange and all others grey, by comparing each item's id
            // with circleId.
            name.setTextColor(if (item.id == circleId) Color.parseColor("#FF5A00") else Color.parseColor("#333333"))
            holder.itemView.setOnClickListener {
                circleId = item.id
                // Redrawing every row clears the highlight of the previous pick; e.g. tapping B
                // after A turns A grey and B orange.
                notifyDataSetChanged()
            }
        }
    }
}
