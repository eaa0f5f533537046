// Stand-in for trs channellib's ChannelDataHelepr: hands back the channels to show, and its switch view opens a list of the tabs to jump to one.
package com.trs.channellib.channel.channel.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ChannelDataHelepr<T> {
    public interface ChannelDataRefreshListenter {
        void updateData();

        void onChannelSeleted(boolean update, int position);
    }

    private final Activity activity;
    private final ChannelDataRefreshListenter listener;
    private final View tabView;

    /** tabView is the tab strip showing the channels (a TabLayout or a SlidingTabLayout). */
    public ChannelDataHelepr(Activity activity, ChannelDataRefreshListenter listener, View tabView) {
        this.activity = activity;
        this.listener = listener;
        this.tabView = tabView;
    }

    /** The channels to show, as a new list in the given order. */
    public List<T> getShowChannels(List<T> channels) {
        return channels == null ? new ArrayList<T>() : new ArrayList<>(channels);
    }

    /** A click on the view lists the tabs; picking one selects it (update false). */
    public void setSwitchView(View view) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<CharSequence> titles = titles();
                if (titles.isEmpty()) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setItems(titles.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onChannelSeleted(false, which);
                            }
                        })
                        .show();
            }
        });
    }

    private List<CharSequence> titles() {
        List<CharSequence> titles = new ArrayList<>();
        if (tabView instanceof TabLayout) {
            TabLayout tabs = (TabLayout) tabView;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                TabLayout.Tab tab = tabs.getTabAt(i);
                titles.add(tab == null || tab.getText() == null ? "" : tab.getText());
            }
        } else if (tabView instanceof SlidingTabLayout) {
            SlidingTabLayout tabs = (SlidingTabLayout) tabView;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                TextView title = tabs.getTitleView(i);
                titles.add(title == null ? "" : title.getText());
            }
        }
        return titles;
    }
}
