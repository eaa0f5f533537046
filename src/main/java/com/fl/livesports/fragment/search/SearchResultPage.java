/*
 * Holds one page of headline search results and the total result count.
 */
package com.fl.livesports.fragment.search;

import com.fl.livesports.model.TouTiaoListBean;

import java.util.List;

/**
 * 头条搜索结果
 */
public class SearchResultPage extends BaseBean {

    public long total_count;
    public List<TouTiaoListBean> page_data;
}
