/*
 * Shared name and integer value pair used for types and statuses.
 */
package com.fl.livesports.model

//类型/状态 {name, value}
class TypeBean {
    var name: String? = null
    var value: Int? = null
}
