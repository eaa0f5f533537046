package com.fl.livesports.fragment.search;

/**
 * HotSearchViewGroup.setHotData passes the three colour fields to Color.parseColor.
 */
public class HotWordBean extends BaseBean {
    public String name;//信息名称
    public String background_color;//背景颜色
    public String border_color;//边框颜色
    public String font_color;//字体颜色
    public String isNew;//是否是新的
}
