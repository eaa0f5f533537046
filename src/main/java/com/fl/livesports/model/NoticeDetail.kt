/*
 * Club notice detail reply; data reuses the NoticeList item type.
 */
package com.fl.livesports.model

//俱乐部公告详情
class NoticeDetail {
    var data: NoticeList.DataBean? = null
}
