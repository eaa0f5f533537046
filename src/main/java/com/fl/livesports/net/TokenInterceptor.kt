/*
 * Adds a Token header and a fixed Router-Token-Type header of app to every outgoing request, using
 * the stored userToken when the user is logged in and an empty token otherwise.
 */
package com.fl.livesports.net

import com.fl.livesports.SportsApplication
import com.fl.livesports.utils.SPUtils
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class TokenInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        if (SportsApplication.isLogin()) {
            // The token is read from SPUtils, with an empty-string default, on each request, so a
            // token saved after login applies to the next call without rebuilding the client.
            val token: String? = SPUtils.get(SportsApplication.context!!, "userToken", "").toString()
            if (token != null) {
                return chain.proceed(
                    chain.request().newBuilder()
                        .addHeader("Token", token)
                        .addHeader("Router-Token-Type", "app")
                        .build()
                )
            }
        }else{
            return chain.proceed(
                chain.request().newBuilder()
                    .addHeader("Token", "")
                    .addHeader("Router-Token-Type", "app")
                    .build()
            )
        }

        return chain.proceed(
            chain.request().newBuilder()
                .addHeader("Token", "")
                .addHeader("Router-Token-Type", "app")
                .build()
        )
    }
}
