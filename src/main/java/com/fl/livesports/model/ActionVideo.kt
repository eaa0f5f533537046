/*
 * Response model that groups actions under categories: each DataBean is one named category, and
 * each of its actions carries a type id, a cover, and a plain video link.
 */
package com.fl.livesports.model

//动作分类及其动作
class ActionVideo {
    var code = 0
    var ok = false
    var msg: String? = null
    var data: ArrayList<DataBean>? = null

    class DataBean {
        var id: String? = null
        var name: String? = null //分类名
        var libActionDtoList: ArrayList<LibActionDtoListBean>? = null

        class LibActionDtoListBean {
            var id: String? = null
            var title: String? = null
            var actTypeId: String? = null
            var coverImg: CoverImgsBean? = null
            var vdoGeneralUrl: CoverImgsBean? = null //含时长
        }
    }
}
