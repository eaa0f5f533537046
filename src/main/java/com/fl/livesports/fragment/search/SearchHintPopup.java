/*
 * Shows a full-screen popup below an anchor view that lists suggestion strings. Tapping a
 * suggestion sends it to a HintKeyWordSelectedListener and closes the popup, and a tap on the
 * popup's bare root or on the dismiss button also closes it. getInstance keeps one shared instance
 * built with the first Context passed in, setHintData swaps the listed strings, and showPopup
 * displays the popup.
 */
package com.fl.livesports.fragment.search;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fl.livesports.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHintPopup implements View.OnClickListener
{

	private Context context;
	PopupWindow popupWindow;
	private List<String> hintItems, savedWords, cachedWords;
	private ListView hintListView;
	private ArrayAdapter hintAdapter;
	/**
	 * Shared instance created by getInstance; it keeps the Context from its first creation.
	 */
	private static SearchHintPopup instance;
	private HintKeyWordSelectedListener listener;
	private ImageButton dismissBtn;
	View popupView;
	TextView titleText;

	public SearchHintPopup(Context context)
	{
		this.context = context;
		if (popupWindow == null)
		{
			initPopup();
		}
	}

	public static interface HintKeyWordSelectedListener
	{
		public void onKeyWordSelected(String keyWord);
	}

	private void initPopup()
	{
		popupView = LayoutInflater.from(context).inflate(
				R.layout.popwindow_search_hint, null);
		// Consumes clicks on the bottom area so they do not dismiss the popup
		popupView.findViewById(R.id.bottom).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{

			}
		});
		hintListView = (ListView) popupView
				.findViewById(R.id.search_hint_list);
		hintItems = new ArrayList<>();
		hintAdapter = new ArrayAdapter<>(context,
				R.layout.item_search_history_listview, hintItems);
		hintListView.setAdapter(hintAdapter);
		hintListView.setOnItemClickListener(new AdapterView
				.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				// Reads the word from hintItems by row position, which matches the rows because
				// every adapter here is built on hintItems.
				listener.onKeyWordSelected(hintItems.get(i));
				popupWindow.dismiss();
			}
		});
		dismissBtn = (ImageButton) this.popupView
				.findViewById(R.id.search_hint_dismiss_imgbtn);
		dismissBtn.setOnClickListener(this);


		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// A tap on any part of the popup's root that no child handles closes the popup.
		popupView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();

			}
		});

		if (savedWords == null || savedWords.size() == 0)
		{
			savedWords = HotLabelCache.getHotLabels(context);
		}
	}

	public boolean isPopupShowing()
	{
		return popupWindow != null && popupWindow.isShowing();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{

			case R.id.search_hint_dismiss_imgbtn:
			{
				dismissPopup();
				break;
			}
		}
	}

	public void showPopup(View viewAtBottom)
	{
		if (popupWindow != null)
		{
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// Input is needed and focus is off, so the keyboard and text focus stay with the
			// screen behind while the popup is open, and the layout resizes around the keyboard.
			popupWindow.setInputMethodMode(PopupWindow
					.INPUT_METHOD_NEEDED);
			popupWindow.setSoftInputMode(WindowManager
					.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.setFocusable(false);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(false);
			popupWindow.showAsDropDown(viewAtBottom);
		}
		hintAdapter.notifyDataSetChanged();
	}

	public void dismissPopup()
	{
		if (popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
		}
	}

	/**
	 * Lazily creates the shared popup under the class lock; once an instance exists, the context
	 * argument is ignored.
	 */
	public static synchronized SearchHintPopup getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new SearchHintPopup(context);
		}
		return instance;
	}

	public void setHintData(List<String> words)
	{
		// The old list is emptied, then the caller's list itself becomes hintItems, so a later
		// clearHints empties that caller-owned list.
		this.hintItems.clear();
		this.hintItems = words;
		hintAdapter = new ArrayAdapter<>(context, R.layout
				.item_search_history_listview, hintItems);
		hintListView.setAdapter(hintAdapter);
	}

	public void clearHints()
	{
		hintItems.clear();
		if (hintAdapter != null)
		{
			hintAdapter.notifyDataSetChanged();
		}
	}

	public void setOnKeyWordSelectedListener(HintKeyWordSelectedListener listener)
	{
		// A null listener is ignored, so once a listener is set it can be replaced but not
		// removed.
		if (listener != null)
		{
			this.listener = listener;
		}
	}
}
