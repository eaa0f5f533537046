// Stand-in for BRVAH 2.x IExpandable: an item that holds sub items at a level.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    List<T> getSubItems();

    int getLevel();
}
