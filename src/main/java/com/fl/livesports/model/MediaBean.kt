/*
 * Holds a user's published news items as a nullable list of NewsBean.
 */
package com.fl.livesports.model

//用户发布的资讯列表
class MediaBean {
    var data: MutableList<NewsBean>? = null
}
