/*
 * Holds a notice list reply; each notice carries a time, a type code, a read flag, content and the
 * notifier, and picks its row layout from the type code.
 */
package com.fl.livesports.model

import com.chad.library.adapter.base.entity.MultiItemEntity

//消息列表
class Message {
    var data: MutableList<DataBean>? = null

    /**
     * List row; a null type, or any code other than 01 and 00, falls to layout 1, so a new code
     * shows as a like-style row.
     */
    class DataBean : MultiItemEntity {
        var id: String? = null
        var noticeTime: String? = null
        var noticeType: CodeBean? = null
        var read: Boolean? = null
        var contentDto: ContentDtoBean? = null
        var notifierDto: NotifierDtoBean? = null

        // 列表条目类型: 01 评论 -> 0, 02/03/04 点赞/转发/收藏 -> 1, 00 系统 -> 2
        override fun getItemType(): Int = when (noticeType?.value) {
            "01" -> 0
            "00" -> 2
            else -> 1
        }

        //类型 {name, value}, value 为编码字符串
        class CodeBean {
            var name: String? = null
            /**
             * Compared as a string, so "1" does not match "01".
             */
            var value: String? = null
        }

        class ContentDtoBean {
            var contentId: String? = null
            /**
             * Reuses CodeBean, so the content kind is also a string code.
             */
            var contentType: CodeBean? = null
            var unactiveType: Int? = null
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
