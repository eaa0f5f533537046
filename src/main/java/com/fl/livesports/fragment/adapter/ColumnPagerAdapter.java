/*
 * Supplies one fragment per column to a non-state fragment pager, choosing the fragment type by
 * column name and passing the column's id and name as arguments. After each data change,
 * notifyDataSetChanged records the page titles in cachedTitles. getItemPosition then compares a
 * live fragment's title with that record and with the current titles to report whether the page
 * stayed, moved or must be removed. After setColumns, callers must call notifyDataSetChanged for
 * positions to be checked again.
 */
package com.fl.livesports.fragment.adapter;

import androidx.annotation.NonNull;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fl.livesports.fragment.LiveSportsFragment;
import com.fl.livesports.fragment.MyLiveBookFragment;
import com.fl.livesports.model.SubjectColumnBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColumnPagerAdapter extends FragmentPagerAdapter {
    /**
     * The adapter uses the list object it is given rather than a copy, so outside changes to that
     * list change getCount at once.
     */
    List<SubjectColumnBean> columns;
    List<String> cachedTitles = new ArrayList<>();

    int nextId = 1;
    Map<String, Integer> columnIds = new HashMap<>();

    public ColumnPagerAdapter(FragmentManager fm, @NonNull List<SubjectColumnBean> list) {
        super(fm);
        this.columns = list;
    }

    /**
     * When a different list is passed, the previous list object is emptied before it is replaced,
     * so anything else holding that list sees it cleared. Passing the same list keeps its
     * contents.
     */
    public void setColumns(List<SubjectColumnBean> list) {
        if (this.columns != list) {
            this.columns.clear();
        }
        this.columns = list;
    }

    @Override
    public int getCount() {
        return columns.size();
    }

    @Override
    public int getItemPosition(Object object) {
        LiveSportsFragment lsf = (LiveSportsFragment) object;
        lsf.getTitle5();
        // compare the fragment's title position before and after the last data change
        int index = cachedTitles.indexOf(lsf.getTitle5());
        int newIndex = -1;
        // Example: cached titles [A, B, C] and current titles [B, A, C]. A fragment titled A has
        // index 0 and newIndex 1, so 1 is returned. C stays at 2 and is reported unchanged. A
        // title no longer present gives POSITION_NONE, so the pager removes that page.
        for (int i = 0, count = getCount(); i < count; ++i) {
            if (getPageTitle(i).equals(lsf.getTitle5())) {
                newIndex = i;
                break;
            }
        }
        if (newIndex != -1 && newIndex == index) {
            return POSITION_UNCHANGED;
        }
        if (newIndex != -1) {
            return newIndex;
        } else {
            return POSITION_NONE;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return columns.get(position).getTitle();
    }

    @Override
    public void notifyDataSetChanged() {

        for (SubjectColumnBean column: columns) {
            if (!columnIds.containsKey(column.getName())) {
                // get new ID
                columnIds.put(column.getName(), nextId++);
            }
        }
        // super runs first because the pager calls getItemPosition during it, and that method must
        // still see the titles from before this change. The title record is refreshed only
        // afterwards.
        super.notifyDataSetChanged();
        cachedTitles.clear();
        for (int i = 0, count = getCount(); i < count; ++i) {
            cachedTitles.add((String) getPageTitle(i));
        }
    }
    @Override
    public Fragment getItem(int position) {
        // The literal column name selects the booking fragment and every other column gets a
        // live-sports fragment. Both receive the column id and name under the same argument keys.
        if (columns.get(position).getName().equals("我的预约")) {
            MyLiveBookFragment myFragment = new MyLiveBookFragment();
            Bundle data = new Bundle();
            data.putString("columnId", columns.get(position).getId());
            data.putString("name", columns.get(position).getName());
            myFragment.setArguments(data);
            return myFragment;
        } else {
            LiveSportsFragment newFragment = new LiveSportsFragment();
            Bundle data = new Bundle();
            data.putString("columnId", columns.get(position).getId());
            data.putString("name", columns.get(position).getName());
            newFragment.setArguments(data);
            return newFragment;
        }
    }

}
