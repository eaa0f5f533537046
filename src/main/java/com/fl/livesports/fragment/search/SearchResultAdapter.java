/*
 * Binds search result items to list rows, choosing a row layout from each item's view type and
 * filling in its title.
 */
package com.fl.livesports.fragment.search;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fl.livesports.R;
import com.fl.livesports.model.TouTiaoListBean;

import java.util.List;

public class SearchResultAdapter extends BaseMultiItemQuickAdapter<TouTiaoListBean, BaseViewHolder> {

    private Context context;

    public SearchResultAdapter(Context context, List list) {
        super(list);
        this.context = context;
        // Types 4 and 6 get their own layouts; every other registered type from 0 to 5 shares
        // item_recycleview_type3.
        addItemType(0, R.layout.item_recycleview_type3);
        addItemType(1, R.layout.item_recycleview_type3);
        addItemType(2, R.layout.item_recycleview_type3);
        addItemType(3, R.layout.item_recycleview_type3);
        addItemType(4, R.layout.item_recycleview_type4);
        addItemType(5, R.layout.item_recycleview_type3);
        addItemType(6, R.layout.item_recycleview_type6);
    }

    @Override
    protected void convert(BaseViewHolder helper, TouTiaoListBean item) {
        // Whatever the type, the title goes into search_result_title, so each registered layout
        // needs a TextView with that id.
        final int type = helper.getItemViewType();
        ((TextView) helper.getView(R.id.search_result_title)).setText(item.getTitle());
    }
}
