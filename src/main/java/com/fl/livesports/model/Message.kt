package com.fl.livesports.model

import com.chad.library.adapter.base.entity.MultiItemEntity

//消息列表
class Message {
    var data: MutableList<DataBean>? = null

    class DataBean : MultiItemEntity {
        var id: String? = null
        var noticeTime: String? = null
        var noticeType: TypeBean? = null
        var read: Boolean? = null
        var contentDto: ContentDtoBean? = null
        var notifierDto: NotifierDtoBean? = null

        override fun getItemType(): Int = noticeType?.value ?: 0

        class ContentDtoBean {
            var contentId: String? = null
            var contentType: TypeBean? = null
            var unactiveType: String? = null
            var activeContentText: String? = null
            var activeContentImage: String? = null
            var unactiveContentText: String? = null
        }

        class NotifierDtoBean {
            var headImage: String? = null
            var nickName: String? = null
            var userId: String? = null
        }
    }
}
