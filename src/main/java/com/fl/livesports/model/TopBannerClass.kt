/*
 * Holds a top banner reply: a list of ad relations, each with image and link URLs, a type, and
 * layout, position and ad values.
 */
package com.fl.livesports.model

//顶部轮播
class TopBannerClass {
    var data: DataBean? = null

    class DataBean {
        var relationDtoList: MutableList<RelationDtoListBean>? = null

        class RelationDtoListBean {
            var advertId: String? = null
            var orderId: String? = null
            var url: String? = null
            var linkUrl: String? = null
            var typeValue: String? = null
            var layoutValue: Int? = null
            var positionValue: Int? = null
            var advValue: Int? = null
            /**
             * Uses the nested TypeBean, whose value is a string, not the package-level TypeBean,
             * whose value is an Int.
             */
            var type: TypeBean? = null

            class TypeBean {
                var name: String? = null
                var value: String? = null
            }
        }
    }
}
