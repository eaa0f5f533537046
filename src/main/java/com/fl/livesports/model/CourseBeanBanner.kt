/*
 * A course banner entry with its id, title, link, and banner image.
 */
package com.fl.livesports.model

//乒乓课程轮播
class CourseBeanBanner {
    var id: String? = null
    var title: String? = null
    var linkUrl: String? = null
    var bannerImg: CoverImgsBean? = null
}
