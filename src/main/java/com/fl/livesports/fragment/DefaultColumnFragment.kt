package com.fl.livesports.fragment

/**
 * 首页其它类型的栏目: 按栏目 id ("url") 列出新闻
 */
class DefaultColumnFragment : ColumnNewsFragment()
