/*
 * Column entry with a name, a title, a link, a page type and a fix value.
 */
package com.fl.livesports.model

//栏目
class SubjectColumnBean {
    var id: String? = null
    var name: String? = null
    var title: String? = null
    var linkUrl: String? = null
    var pageType: Int? = null
    var fix: Int? = null
}
