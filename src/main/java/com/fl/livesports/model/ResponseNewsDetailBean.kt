/*
 * News detail reply; data starts as a fresh NewsBean rather than null.
 */
package com.fl.livesports.model

//资讯详情返回
class ResponseNewsDetailBean {
    var ok: Boolean = false
    var msg: String? = null
    var data: NewsBean = NewsBean()
}
