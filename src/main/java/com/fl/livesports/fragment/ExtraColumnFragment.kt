package com.fl.livesports.fragment

/**
 * 首页附加栏目 (pageType 7, 无参数): 不分栏目列出新闻
 */
class ExtraColumnFragment : ColumnNewsFragment()
