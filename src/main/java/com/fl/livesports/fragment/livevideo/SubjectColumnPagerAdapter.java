/*
 * A concrete state-keeping pager adapter whose data items are subject columns held in its own
 * list. Each mutator changes the list and then calls notifyDataSetChanged. The base class can then
 * match existing pages to their columns by equality and move, keep or drop them rather than
 * rebuilding every page.
 */
package com.fl.livesports.fragment.livevideo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fl.livesports.fragment.LiveSportsFragment;
import com.fl.livesports.fragment.MyLiveBookFragment;
import com.fl.livesports.model.SubjectColumnBean;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class SubjectColumnPagerAdapter extends  StateFragmentPagerAdapter<SubjectColumnBean>{
    /**
     * A private list filled from the lists passed in, so later changes to a caller's list do not
     * reach the adapter unless passed through setColumns.
     */
    private List<SubjectColumnBean> columns = new ArrayList<>();

    public SubjectColumnPagerAdapter(FragmentManager fm, List<SubjectColumnBean> initialSubjectColumns) {
        super(fm);
        columns.clear();
        if(initialSubjectColumns!=null){
            columns.addAll(initialSubjectColumns);
        }
    }

    @Override
    public int indexOfItem(SubjectColumnBean subjectColumnBean) {
        // Relies on the column's equals, the same test itemsEqual uses.
        return columns.indexOf(subjectColumnBean);
    }

    public LiveSportsFragment getFragmentAt(int index) {
        return (LiveSportsFragment) fragmentAt(index);
    }

    public void moveToFront(int index){
        // Example: columns [A, B, C] with index 2 give [C, A, B]. The page for C keeps its
        // fragment and moves to position 0.
        SubjectColumnBean column = columns.remove(index);
        columns.add(0,column);
        notifyDataSetChanged();
    }
    public void removeAt(int index) {
        columns.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return columns.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return columns.get(position).getName();
    }

    public LiveSportsFragment getPrimaryFragment() {
        return (LiveSportsFragment) getPrimaryItem();
    }

    @Override
    protected SubjectColumnBean getItemData(int position) {
        // Returns null past the end, because the base class asks for data at old positions after
        // columns have been removed.
        if (position >= columns.size()) {
            return null;
        }
        return columns.get(position);

    }

    @NotNull
    @Override
    public Fragment getItem(int position) {
        // The literal column name selects the booking fragment. Both fragment types are built from
        // the column's name and id, and a null name or id throws NullPointerException.
        if (columns.get(position).getName().equals("我的预约")) {
            return Objects.requireNonNull(MyLiveBookFragment.newInstance(
                    Objects.requireNonNull(columns.get(position).getName()),
                    Objects.requireNonNull(columns.get(position).getId())));
        } else {
            return Objects.requireNonNull(LiveSportsFragment.newInstance(
                    Objects.requireNonNull(columns.get(position).getName()),
                    Objects.requireNonNull(columns.get(position).getId())));
        }
    }

    @Override
    protected boolean itemsEqual(SubjectColumnBean itemData1, SubjectColumnBean itemData2) {
        // Either may be null; column equality decides whether an existing page is kept or
        // moved.
        return Objects.equals(itemData1, itemData2);
    }

    public void setColumns(List<SubjectColumnBean> columns){
        this.columns.clear();
        this.columns.addAll(columns);
        notifyDataSetChanged();
    }

    public void addColumn(SubjectColumnBean column) {
        columns.add(column);
        notifyDataSetChanged();
    }

    public void insertColumn(int position, SubjectColumnBean column) {
        columns.add(position, column);
        notifyDataSetChanged();
    }

    public void swapColumns(int from, int to) {
        // Equal indexes would leave the list unchanged, so no refresh is triggered.
        if (from == to) {
            return;
        }
        Collections.swap(columns, from, to);
        notifyDataSetChanged();
    }
}
