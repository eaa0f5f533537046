/*
 * If a field is absent from the parsed JSON, it keeps its default: code 0, msg and data null.
 */
package com.fl.livesports.model

//接口返回的外层 {code, msg, data}: code 200 为成功, data 为 data 元素的 json 文本 (字符串元素为其本身)
class BaseData {
    var code: Int = 0
    var msg: String? = null
    var data: String? = null
}
