/*
 * Keeps a ViewPager's pages as fragments wrapped in ItemHolder objects, which record the data item
 * each page was built for and its current position. This lets pages follow their data when the
 * list is reordered instead of being tied to an index. The pager drives the flow: startUpdate
 * checks the container, instantiateItem and destroyItem queue fragment adds and removes in one
 * transaction (saving instance state per position), and finishUpdate commits it. On
 * notifyDataSetChanged the pager calls getItemPosition for each holder, which records new
 * positions and sets a flag. compactItems then moves the holders into slots that match those
 * positions. Subclasses supply the fragments, the data per position, the index lookup and the
 * equality test.
 */
package com.fl.livesports.fragment.livevideo;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

public abstract class StateFragmentPagerAdapter<T> extends FragmentStatePagerAdapter {
    private static final String TAG = "FragmentStatePagerAdapt";
    private static final boolean DEBUG = false;

    private final FragmentManager fragmentManager;
    /**
     * Shared by destroyItem and instantiateItem between startUpdate and finishUpdate. It is
     * created lazily and cleared after each commit.
     */
    private FragmentTransaction curTransaction = null;

    /**
     * Indexed by the page position at the time the page was destroyed, not by data item, so after
     * a reorder a slot may hold another item's state.
     */
    private ArrayList<Fragment.SavedState> savedStates = new ArrayList<>();
    // holder each saved state was taken from; null when unknown (e.g. after restoreState)
    private ArrayList<ItemHolder<T>> savedHolders = new ArrayList<>();
    // elements can be null after items are destroyed or re-ordered; compactItems() compacts them
    private ArrayList<ItemHolder<T>> items = new ArrayList<>();
    private Fragment currentPrimary = null;
    private boolean dataChanged = false;

    public StateFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    protected Fragment getPrimaryItem() {
        return currentPrimary;
    }

    /**
     * Get the fragment at {@code position}, if it has been instantiated succesfully.
     */
    protected Fragment peekFragment(int position) {
        // Returns null when the position is past the end of the list or its page is not currently
        // instantiated.
        ItemHolder<T> holder = items.size() > position ? items.get(position) : null;
        return holder != null ? holder.fragment : null;
    }

    protected Fragment fragmentAt(int position) {
        if (position >= 0 && position < items.size() && items.get(position) != null) {
            return items.get(position).fragment;
        }
        return null;
    }

    protected abstract int indexOfItem(T item);

    @Override
    public abstract Fragment getItem(int position);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ItemHolder<T> holder = (ItemHolder<T>) object;

        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // Both lists are padded with nulls so that the set at this position cannot go out of
        // range.
        while (savedStates.size() <= position) {
            savedStates.add(null);
        }
        // State can only be saved for a fragment still added to the manager. Otherwise null is
        // stored and the page starts fresh next time.
        savedStates.set(position, holder.fragment.isAdded()
                ? fragmentManager.saveFragmentInstanceState(holder.fragment) : null);
        while (savedHolders.size() <= position) {
            savedHolders.add(null);
        }
        // The holder is kept with its state so instantiateItem can later check that the position
        // still holds the same data before reusing that state.
        savedHolders.set(position, holder);
        items.set(position, null);

        curTransaction.remove(holder.fragment);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // Runs the queued adds and removes synchronously, so the fragments are attached before
            // the pager goes on. It allows state loss so that a commit after the host has saved
            // its state does not throw.
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Setting the flag lets compactItems rebuild the list once the pager has asked about the
        // holders.
        dataChanged = true;
        ItemHolder<T> holder = (ItemHolder<T>) object;
        // ItemHolder does not override equals, so this finds the exact holder by identity.
        int position = items.indexOf(holder);
        if (position >= 0) {
            T data = holder.data;
            if (itemsEqual(data, getItemData(position))) {
                // item still here and its data hasn't changed
                return POSITION_UNCHANGED;
            } else {
                // item is still here but changed
                ItemHolder<T> orig = items.get(position);
                // Example: data [A, B, C] becomes [C, A, B]. The holder for A at index 0 now sees
                // C, so indexOfItem(A) gives 1, which is stored in the holder and returned. A data
                // item no longer in the list gets POSITION_NONE, and compactItems later drops its
                // holder.
                position = indexOfItem(data);
                if (position < 0) {
                    position = POSITION_NONE;
                }
                if (orig != null) {
                    orig.position = position;
                }
                return position;
            }
        }
        // A holder not found in the list is reported unchanged.
        return POSITION_UNCHANGED;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (items.size() > position) {
            ItemHolder<T> item = items.get(position);
            if (item != null) {
                // A holder whose recorded position matches is already added and is returned as is.
                // A mismatch means positions have changed, so the slots are rearranged and a new
                // fragment is created below.
                if (item.position == position) {
                    return item;
                } else {
                    compactItems();
                }
            }
        }
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }

        Fragment fragment = getItem(position);
        if (savedStates.size() > position) {
            Fragment.SavedState fss = savedStates.get(position);
            ItemHolder<T> savedHolder = savedHolders.size() > position
                    ? savedHolders.get(position) : null;
            // The saved state is applied only if this position still holds the same data as the
            // page that was saved. If the saved holder is unknown, as after restoreState, the
            // state is applied without that check.
            if (fss != null && (savedHolder == null
                    || itemsEqual(savedHolder.data, getItemData(position)))) {
                fragment.setInitialSavedState(fss);
            }
        }
        while (items.size() <= position) {
            items.add(null);
        }
        // New pages start hidden, and only setPrimaryItem marks the current page visible.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        ItemHolder<T> holder = new ItemHolder<>(fragment, getItemData(position), position);
        items.set(position, holder);
        // The fragment is added into the pager's own view, which is why startUpdate requires the
        // container to have an id.
        curTransaction.add(container.getId(), fragment);
        return holder;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((ItemHolder<T>) object).fragment.getView() == view;
    }

    @Override
    public void notifyDataSetChanged() {
        // super is called first because it makes the pager call getItemPosition for each holder.
        // compactItems then places the holders by the positions recorded there.
        super.notifyDataSetChanged();
        compactItems();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            // Reads the bundle written by saveState. The "states" array refills savedStates, and
            // each key made of "f" plus an index names a fragment kept by the manager.
            Parcelable[] fss = bundle.getParcelableArray("states");
            savedStates.clear();
            savedHolders.clear();
            items.clear();
            if (fss != null) {
                for (int i = 0; i < fss.length; i++) {
                    savedStates.add((Fragment.SavedState) fss[i]);
                }
            }
            Iterable<String> keys = bundle.keySet();
            for (String key : keys) {
                if (key.startsWith("f")) {
                    int index = Integer.parseInt(key.substring(1));
                    Fragment f = fragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        while (items.size() <= index) {
                            items.add(null);
                        }
                        f.setMenuVisibility(false);
                        // Restored holders take the data currently at their index. savedHolders
                        // stays empty, so saved states are later applied without a data check.
                        ItemHolder<T> itemHolder = new ItemHolder<>(f, getItemData(index), index);
                        items.set(index, itemHolder);
                    } else {
                        Log.w(TAG, "Bad fragment at key " + key);
                    }
                }
            }
        }
    }

    @Override
    public Parcelable saveState() {
        // Returns null when there are no saved states and no added fragments, so nothing is
        // stored.
        Bundle state = null;
        if (savedStates.size() > 0) {
            state = new Bundle();
            Fragment.SavedState[] fss = new Fragment.SavedState[savedStates.size()];
            savedStates.toArray(fss);
            state.putParcelableArray("states", fss);
        }
        // Empty slots are skipped but indexes are kept, so the key "f" plus i matches the slot
        // that restoreState rebuilds.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == null) {
                continue;
            }
            Fragment f = items.get(i).fragment;
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                String key = "f" + i;
                fragmentManager.putFragment(state, key, f);
            }
        }

        return state;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = ((ItemHolder<T>)object).fragment;
        // Flags change only when the primary page changes: the previous fragment loses its menu
        // and visible hint, and the new one gains them.
        if (fragment != currentPrimary) {
            if (currentPrimary != null) {
                currentPrimary.setMenuVisibility(false);
                currentPrimary.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimary = fragment;
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter "
                    + this + " requires a view id");
        }
    }

    private void compactItems() {
        // Does nothing unless getItemPosition has run since the last compaction.
        if (!this.dataChanged) {
            return;
        }
        this.dataChanged = false;
        ArrayList<ItemHolder<T>> newItems = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); ++i) {
            newItems.add(null);
        }
        // Each holder goes to its recorded position, and holders with a negative position
        // (POSITION_NONE) are dropped. Example: holders for A, B and C that recorded 1, 2 and 0
        // give the list [C, A, B]. The list grows if a position exceeds its old size.
        for (ItemHolder<T> item: items) {
            if (item == null || item.position < 0) {
                continue;
            }
            while (newItems.size() <= item.position) {
                newItems.add(null);
            }
            newItems.set(item.position, item);
        }
        this.items = newItems;
    }

    /**
     * Called by getItemPosition and restoreState with old positions, which can lie beyond the
     * current data.
     */
    protected abstract T getItemData(int position);

    protected abstract boolean itemsEqual(T itemData1, T itemData2);

    protected static class ItemHolder<D> {
        Fragment fragment;
        D data;
        int position;
        public ItemHolder(Fragment fragment, D data, int position) {
            this.fragment = fragment;
            this.data = data;
            this.position = position;
        }
    }
}
