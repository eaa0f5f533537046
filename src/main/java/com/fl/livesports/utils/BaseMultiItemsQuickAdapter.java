/*
 * Adapter base for lists that mix row types, including expandable groups. Each item's getItemType
 * selects a layout registered through addItemType, and null items fall back to the layout given to
 * setDefaultLayoutId. Removing an expandable row first removes its shown children and also
 * detaches the row from its parent's sub-item list. Layouts live in a SparseIntArray created on
 * the first registration, so types must be registered before view holders are created.
 */
package com.fl.livesports.utils;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemsQuickAdapter<T extends MultiItemEntity,K extends BaseViewHolder> extends
        BaseQuickAdapter<T, K> {
    private SparseIntArray layoutIds;

    /**
     * View type reported for null items; setDefaultLayoutId maps it to a layout.
     */
    private static final int UNKNOWN_VIEW_TYPE = -0xff;
    public static final int NO_LAYOUT_ID = -0x194;

    public BaseMultiItemsQuickAdapter(List<T> data) {
        super(data);
    }

    private int getLayoutId(int viewType) {
        // A type that was never registered gets NO_LAYOUT_ID instead of a real layout resource.
        return layoutIds.get(viewType, NO_LAYOUT_ID);
    }

    //根据item获取它在data的位置
    public int indexOfItem(T node) {
        // A null node or empty data gives -1; otherwise indexOf compares items with equals.
        if (node != null && mData != null && !mData.isEmpty()) {
            return mData.indexOf(node);
        }
        return -1;
    }

    protected void addItemType(int type, @LayoutRes int layoutResId) {
        if (layoutIds == null) {
            layoutIds = new SparseIntArray();
        }
        layoutIds.put(type, layoutResId);
    }

    protected void removeSubItem(T childItem) {

        //判断有没有父级，有父级则移除对应child
        int parentPosition = getParentPosition(childItem);
        if (parentPosition >= 0) {
            // A negative position from the library's getParentPosition means the item is
            // top-level, so no sub-item list is touched.
            IExpandable<T> expandableItem = (IExpandable<T>) mData.get(parentPosition);
            expandableItem.getSubItems().remove(childItem);
        }
    }

    /**
     * Walks backward from lastDataIndex. An expandable item's parent is the nearest earlier
     * expandable with a lower level; a plain item's parent is the nearest earlier expandable of
     * any level. Example: with data [A level 0, B level 1, c], index 2 gives 1 and index 1 gives
     * 0. Returns -1 when nothing qualifies.
     */
    public int findParentIndex(int lastDataIndex) {
        List<T> data = getData();

        T cur = getItem(lastDataIndex);
        if (isExpandable(cur)) {
            IExpandable curEx = (IExpandable) cur;

            for (int i = lastDataIndex - 1; i >= 0; i--) {
                T item = data.get(i);
                if (isExpandable(item)) {
                    IExpandable itemEx = (IExpandable) item;
                    if (curEx.getLevel() > itemEx.getLevel()) {
                        return i;
                    }
                }
            }

        } else {
            for (int i = lastDataIndex - 1; i >= 0; i--) {
                if (isExpandable(data.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    protected int getDefItemViewType(int position) {

        T item = mData.get(position);
        return item != null ? item.getItemType() : UNKNOWN_VIEW_TYPE;
    }

    protected void setDefaultLayoutId(@LayoutRes int layoutResId) {
        addItemType(UNKNOWN_VIEW_TYPE, layoutResId);
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, getLayoutId(viewType));
    }

    //    remove掉data对应position的元素，如果是展开元素，同时移除掉对应的子级元素
    @Override
    public void remove(@IntRange(from = 0L) int position) {
        // Positions outside the data range are ignored without any change or error.
        if (mData != null && position >= 0 && position < mData.size()) {
            T item = mData.get(position);

            if (item instanceof IExpandable) {
                // Children go first, while expandPos still points at this row and they sit
                // directly after it.
                removeChildItems((IExpandable) item, position);
            }

            removeSubItem(item);

            super.remove(position);
        }
    }

    protected void removeChildItems(IExpandable<T> remExpandItem, int expandPos) {
        if (remExpandItem.isExpanded()) {
            List<T> subList = remExpandItem.getSubItems();
            if (subList == null || subList.size() == 0) {
                return;
            }

            // The size is captured up front because each nested remove calls removeSubItem, which
            // can drop the child from this same sub-item list and shrink it during the loop.
            int subSize = subList.size();
            for (int i = 0; i < subSize; i++) {
                // Each removal shifts the next child into expandPos + 1; a child that is itself
                // expanded passes through remove again, so nested levels are removed recursively.
                remove(expandPos + 1);
            }
        }
    }

    @Override
    public boolean isExpandable(MultiItemEntity item) {
        return item != null && item instanceof IExpandable;
    }
}
