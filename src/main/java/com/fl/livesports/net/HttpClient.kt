/*
 * Sends JSON requests through one shared OkHttpClient and turns each answer into a BaseData. Every
 * public verb builds a request whose URL passes through target. Then enqueue runs it on OkHttp's
 * threads and posts exactly one callback, onSuccess or onError, to the main looper. parse keeps
 * nested data as JSON text.
 */
package com.fl.livesports.net

import android.os.Handler
import android.os.Looper
import com.fl.livesports.model.BaseData
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * 网络请求: json 发出, 回答解析成 BaseData 后在主线程交给 onSuccess, 失败交给 onError.
 * 系统属性 livesports.server (如 http://127.0.0.1:8080) 设了时, 每个请求的 scheme/host/port 换成它, 路径不变.
 */
object HttpClient {
    const val SERVER_PROPERTY = "livesports.server"
    private val JSON = MediaType.get("application/json; charset=utf-8")
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Also used by TaskDownloadService, so downloads share TokenInterceptor and the 15 s connect /
     * 20 s read timeouts.
     */
    val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder().addInterceptor(TokenInterceptor())
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build()
    }

    /**
     * Returns the object itself, so Java callers can use HttpClient.getInstance().
     */
    @JvmStatic
    val instance: HttpClient
        get() = this

    @JvmStatic
    fun get(url: String, callback: ResultCallback<BaseData>) = enqueue(request(url).get(), callback)

    @JvmStatic
    fun post(url: String, json: String, callback: ResultCallback<BaseData>) =
        enqueue(request(url).post(body(json)), callback)

    @JvmStatic
    fun postJson(url: String, json: String, callback: ResultCallback<BaseData>) = post(url, json, callback)

    @JvmStatic
    fun put(url: String, json: String, callback: ResultCallback<BaseData>) =
        enqueue(request(url).put(body(json)), callback)

    @JvmStatic
    fun delete(url: String, json: String, callback: ResultCallback<BaseData>) =
        enqueue(request(url).delete(body(json)), callback)

    /** 设了 livesports.server 时换掉 scheme/host/port */
    @JvmStatic
    fun target(url: String): String {
        // Read on every call, so setting or clearing the property affects the next request.
        val server = System.getProperty(SERVER_PROPERTY)
        if (server.isNullOrEmpty()) return url
        val to = HttpUrl.get(server)
        return HttpUrl.get(url).newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString()
    }

    private fun request(url: String) = Request.Builder().url(target(url))

    private fun body(json: String) = RequestBody.create(JSON, json)

    private fun enqueue(builder: Request.Builder, callback: ResultCallback<BaseData>) {
        val request = builder.build()
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { callback.onError(request, e) }
            }

            override fun onResponse(call: Call, response: Response) {
                // A non-2xx status, a missing body, or JSON that is not an object all throw here
                // and become onError.
                val result = try {
                    response.use {
                        if (!it.isSuccessful) throw IOException("HTTP " + it.code())
                        parse(it.body()!!.string())
                    }
                } catch (e: Exception) {
                    mainHandler.post { callback.onError(request, e) }
                    // Return so a failed response never also posts onSuccess.
                    return
                }
                mainHandler.post { callback.onSuccess(result) }
            }
        })
    }

    @JvmStatic
    fun parse(text: String): BaseData {
        val obj = JsonParser.parseString(text).asJsonObject
        return BaseData().apply {
            // A missing code becomes 0; a JSON null or non-numeric code throws.
            code = obj.get("code")?.asInt ?: 0
            msg = text(obj.get("msg"))
            data = text(obj.get("data"))
        }
    }

    /**
     * Strings lose their quotes, while numbers, objects and arrays keep their JSON text, so data
     * {"a":1} is stored as {"a":1} and 5 as "5".
     */
    private fun text(e: JsonElement?): String? = when {
        e == null || e.isJsonNull -> null
        e.isJsonPrimitive && e.asJsonPrimitive.isString -> e.asString
        else -> e.toString()
    }
}
