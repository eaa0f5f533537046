/*
 * Column list reply that holds a nullable list of entries.
 */
package com.fl.livesports.model

//栏目列表
class SubjectColumnList {
    var data: MutableList<SubjectColumnBean>? = null
}
