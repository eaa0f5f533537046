/*
 * Response model for one action's detail: status fields plus a data block with the title, the free
 * flag, plain and multi-quality video links, HTML content, and related actions.
 */
package com.fl.livesports.model

//动作详情
class ActionDetail {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: DataBean? = null

    class DataBean {
        var id: String? = null
        var title: String? = null
        var elaboration: Int? = null //0免费
        var vdoGeneralUrl: VdoUrlBean? = null //普通视频
        var vdoUrl: VdoUrlBean? = null //标清/高清/超清
        var libActionContentDto: LibActionContentDtoBean? = null
        var libActionDtoList: ArrayList<LibActionDtoListBean>? = null //相关动作

        class VdoUrlBean {
            /**
             * Entries reuse CoverImgsBean.ContentBean, so each link has a url and a duration
             * string.
             */
            var content: ArrayList<CoverImgsBean.ContentBean>? = null
        }

        class LibActionContentDtoBean {
            var contentHtml: String? = null
        }

        class LibActionDtoListBean {
            var id: String? = null
            var title: String? = null
            var coverImg: CoverImgsBean? = null
            var checked = false //本地选中
        }
    }
}
