package com.fl.livesports.net

/**
 * 城市相关常量
 */
object CityConstants {
    /**
     * 全国选项的显示名称
     */
    const val NATIONWIDE = "全国"
    
    /**
     * 城市名称的key
     */
    const val CITY_NAME_KEY = "cityName"
}
