// Stand-in for CityPicker: shows the located city, the hot cities and its city list in a full-screen dialog and reports the pick.
package com.zaaach.citypicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CityPicker {
    private static final String TAG = "CityPicker";
    /** locateComplete state of a successful location. */
    private static final int LOCATE_SUCCESS = 132;

    /**
     * A fixed list of 32 cities with no search box or letter index, unlike CityPicker, which reads
     * its full city list from a database it ships.
     */
    private static final List<City> ALL_CITIES = Arrays.asList(
            new City("北京", "北京", "101010100"),
            new City("上海", "上海", "101020100"),
            new City("天津", "天津", "101030100"),
            new City("重庆", "重庆", "101040100"),
            new City("哈尔滨", "黑龙江", "101050101"),
            new City("长春", "吉林", "101060101"),
            new City("沈阳", "辽宁", "101070101"),
            new City("呼和浩特", "内蒙古", "101080101"),
            new City("石家庄", "河北", "101090101"),
            new City("太原", "山西", "101100101"),
            new City("西安", "陕西", "101110101"),
            new City("济南", "山东", "101120101"),
            new City("乌鲁木齐", "新疆", "101130101"),
            new City("拉萨", "西藏", "101140101"),
            new City("西宁", "青海", "101150101"),
            new City("兰州", "甘肃", "101160101"),
            new City("银川", "宁夏", "101170101"),
            new City("郑州", "河南", "101180101"),
            new City("南京", "江苏", "101190101"),
            new City("武汉", "湖北", "101200101"),
            new City("杭州", "浙江", "101210101"),
            new City("合肥", "安徽", "101220101"),
            new City("福州", "福建", "101230101"),
            new City("南昌", "江西", "101240101"),
            new City("长沙", "湖南", "101250101"),
            new City("贵阳", "贵州", "101260101"),
            new City("成都", "四川", "101270101"),
            new City("广州", "广东", "101280101"),
            new City("深圳", "广东", "101280601"),
            new City("昆明", "云南", "101290101"),
            new City("南宁", "广西", "101300101"),
            new City("海口", "海南", "101310101"));

    private final FragmentActivity activity;
    private LocatedCity locatedCity;
    private List<HotCity> hotCities;
    private OnPickListener listener;

    private CityPicker(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Only an activity is taken, unlike CityPicker, which also has from(Fragment).
     */
    public static CityPicker from(FragmentActivity activity) {
        return new CityPicker(activity);
    }

    /** Kept for the caller; the dialog opens without an animation. */
    public CityPicker enableAnimation(boolean enable) {
        return this;
    }

    public CityPicker setLocatedCity(LocatedCity city) {
        locatedCity = city;
        return this;
    }

    public CityPicker setHotCities(List<HotCity> cities) {
        hotCities = cities;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener pickListener) {
        listener = pickListener;
        return this;
    }

    public void show() {
        PickerDialog dialog = new PickerDialog();
        dialog.located = locatedCity;
        // With no hot cities set, the row stays empty here, unlike CityPicker, which then fills it
        // with its own default hot cities.
        dialog.hot = hotCities == null ? new ArrayList<HotCity>() : hotCities;
        dialog.listener = listener;
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }

    /** Hands the located city to the shown picker; any state but success shows the failure. */
    public void locateComplete(LocatedCity city, int state) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment instanceof PickerDialog) {
            ((PickerDialog) fragment).located(state == LOCATE_SUCCESS ? city : null, state == LOCATE_SUCCESS);
        }
    }

    public static class PickerDialog extends DialogFragment {
        LocatedCity located;
        List<HotCity> hot;
        OnPickListener listener;
        private TextView locatedView;
        private boolean failed;
        private boolean picked;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
            if (listener == null) {
                dismissAllowingStateLoss();
            }
        }

        @Override
        public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout root = new LinearLayout(requireContext());
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);

            TextView cancel = text("取消", 16);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            root.addView(cancel);

            root.addView(text("当前定位", 13));
            locatedView = text("", 16);
            locatedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (located != null) {
                        pick(0, located);
                    } else if (failed && listener != null) {
                        failed = false;
                        showLocated();
                        listener.onLocate();
                    }
                }
            });
            root.addView(locatedView);
            showLocated();

            root.addView(text("热门城市", 13));
            LinearLayout hotRow = new LinearLayout(requireContext());
            for (int i = 0; i < hot.size(); i++) {
                final int position = i;
                TextView city = text(hot.get(i).getName(), 15);
                city.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pick(position, hot.get(position));
                    }
                });
                hotRow.addView(city);
            }
            root.addView(hotRow);

            root.addView(text("全部城市", 13));
            List<String> names = new ArrayList<>();
            for (City city : ALL_CITIES) {
                names.add(city.getName() + "（" + city.getProvince() + "）");
            }
            ListView list = new ListView(requireContext());
            list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    pick(position, ALL_CITIES.get(position));
                }
            });
            root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            return root;
        }

        private TextView text(String value, int sizeSp) {
            TextView view = new TextView(requireContext());
            view.setText(value);
            view.setTextColor(Color.DKGRAY);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setGravity(Gravity.CENTER_VERTICAL);
            return view;
        }

        private void showLocated() {
            if (locatedView != null) {
                locatedView.setText(located != null ? located.getName() : failed ? "定位失败，点击重试" : "正在定位...");
            }
        }

        void located(LocatedCity city, boolean success) {
            located = city;
            failed = !success;
            showLocated();
        }

        private void pick(int position, City city) {
            picked = true;
            dismiss();
            if (listener != null) {
                listener.onPick(position, city);
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (!picked && listener != null) {
                listener.onCancel();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
