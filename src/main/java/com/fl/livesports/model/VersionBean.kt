/*
 * Five nullable string fields, all null by default; updateType stays text and is never parsed
 * here.
 */
package com.fl.livesports.model

//版本信息
class VersionBean {
    var versionName: String? = null
    var versionDesc: String? = null
    var versionPackage: String? = null
    var updateType: String? = null
    var apkPath: String? = null
}
