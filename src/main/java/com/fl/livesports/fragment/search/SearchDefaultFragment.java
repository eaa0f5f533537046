/*
 * Shows the search start screen: up to ten recent searches as tappable labels, and the cached hot
 * words in pages of nine. Each label tap goes to the host activity through
 * KeyWordSelectedListener, which onAttach requires the activity to implement. onCreateView
 * inflates and fills the view once and keeps it for later calls, and onResume re-reads the history
 * so that searches saved since then appear. History is read from SearchHistoryStore and cleared
 * through SpUtils under the same key, hot words come from HotLabelCache, and pageIndex carries the
 * paging position between refresh taps.
 */
package com.fl.livesports.fragment.search;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fl.livesports.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchDefaultFragment extends Fragment implements View.OnClickListener
{
	private HotSearchViewGroup hotSearchGroup;
	private HistorySearchViewGroup historyGroup;
	private ImageButton hintBtn;
	/**
	 * currentPage holds a subList view of allHotWords, so it follows that backing list rather than
	 * being a separate copy.
	 */
	private List<String> currentPage = new ArrayList<String>(), historyList, allHotWords = new ArrayList<String>();
	private LinearLayout historyLayout, hotWordsLayout;
	private TextView deleteText;
	private RelativeLayout dismissLayout;
	private final int maxItems = 400;
	private boolean hideHistory = false;
	private View rootView;
	private LinearLayout refreshLayout;
	private ImageView refreshBtn;
	private Context context;
	private KeyWordSelectedListener listener;
	private final int pageSize = 9;
	/**
	 * Index of the page the next loadHotWordsPage call will show; with pageSize 9, page 2 covers
	 * words 18 to 26.
	 */
	private int pageIndex = 0;
	private List<HotWordBean> hotWords = new ArrayList<HotWordBean>();

	private void logCachedWordCount()
	{
		if (HotLabelCache.getHotLabels(context) != null)
		{
			HotLabelCache.getHotLabels(context).size();
		}
	}

	private void loadHistory()
	{
		// The store returns the newest ten oldest first, so reversing here puts the latest search
		// first: for stored [c, b, a] the labels read c, b, a.
		historyList = SearchHistoryStore.loadHistory(getActivity(), 10);
		Collections.reverse(historyList);
		if (historyList != null && historyList.size() != 0)
		{
			if (historyLayout.getVisibility() == View.GONE)
			{
				historyLayout.setVisibility(View.VISIBLE);
			}
			historyGroup.removeAllViews();
			historyGroup.setData(historyList);
			historyGroup.setOnLabelClickListener(new HistorySearchViewGroup.OnHistoryClickListener() {
				@Override
				public void onItemClick(String label)
				{
					listener.onKeyWordSelected(label);
				}
			});
		}
		else
		{
			// With empty history the section is hidden instead of being left showing an empty
			// group.
			if (historyLayout.getVisibility() == View.VISIBLE)
			{
				historyLayout.setVisibility(View.GONE);
			}
		}
	}

	// Shows the next page of hot words, wrapping back to the first page at the end
	protected void loadHotWordsPage()
	{
		hotSearchGroup.clearData();
		currentPage.clear();
		allHotWords = HotLabelCache.getHotLabels(context);
		// Three cases, traced for 20 words: index 0 shows words 0 to 9 and moves to 1, index 1
		// shows 9 to 18 and moves to 2, and index 2 has no full page, so it shows 18 to 20 and
		// wraps to 0. The first branch restarts at page 0 when the cache has become shorter than
		// the current index reaches.
		if (pageIndex * pageSize >= allHotWords.size())
		{
			pageIndex = 0;
			currentPage = allHotWords.subList(pageIndex * pageSize,
					(pageIndex + 1) * pageSize);
		}
		else if ((pageIndex + 1) * pageSize >= allHotWords.size())
		{
			currentPage = allHotWords.subList(pageIndex *
					pageSize, allHotWords.size());
			pageIndex = 0;
		}
		else
		{
			currentPage = allHotWords.subList(pageIndex *
					pageSize, (pageIndex + 1) * pageSize);
			pageIndex++;
		}
		hotSearchGroup.setData(currentPage);
	}

	public SearchDefaultFragment()
	{

	}

	@Override
	public void onAttach(Activity activity)
	{
		try
		{
			// The host activity must implement KeyWordSelectedListener; otherwise attaching fails
			// with a ClassCastException that names the activity.
			listener = (KeyWordSelectedListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString()
					+ " must implement KeyWordSeclctedListener");
		}
		super.onAttach(activity);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.search_hint_dismiss_layout:
			case R.id.search_hint_delete: {
				hideHistory = true;
				// Deleting removes the stored history key itself, so the next loadHistory reads no
				// entries and keeps the section hidden.
				SpUtils
						.remove(context, SearchHistoryStore.HISTORY_KEY);
				historyLayout.setVisibility(View.GONE);
				break;
			}
			case R.id.search_hotwords_refresh_btn:
			case R.id.search_hotwords_refresh_layout: {
				// The refresh icon spins a full turn over 500 ms, and the next page of hot words
				// loads only when the spin ends; each tap starts its own animator and advances one
				// page.
				ObjectAnimator animator = ObjectAnimator.ofFloat(refreshBtn,
						"rotation", new float[]{0f, 360f});
				animator.setDuration(500);
				animator.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator)
					{

					}

					@Override
					public void onAnimationEnd(Animator animator)
					{
						loadHotWordsPage();
					}

					@Override
					public void onAnimationCancel(Animator animator)
					{

					}

					@Override
					public void onAnimationRepeat(Animator animator)
					{

					}
				});
				animator.start();
				break;

			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		context = getActivity();
		// The view is built and filled only on the first call. Later calls reuse rootView,
		// detaching it from its previous parent so the new container can take it.
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.fragment_search_default
					, null);
			bindViews(rootView);
			loadHistory();
			// cached hot words: the first page, and "换一换" for the next
			if (HotLabelCache.getHotLabels(context).size() > 0)
			{
				// The refresh control stays hidden, as bindViews leaves it, unless there are
				// cached hot words to page through.
				refreshLayout.setVisibility(View.VISIBLE);
				hotSearchGroup.setOnLabelClickListener(new HotSearchViewGroup.OnHotClickListener() {
					@Override
					public void onItemClick(String label)
					{
						listener.onKeyWordSelected(label);
					}
				});
				loadHotWordsPage();
			}
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
		{
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reloading here picks up history saved since the view was built.
		loadHistory();
	}

	private void bindViews(View view)
	{
		refreshLayout = (LinearLayout) view.findViewById(R.id
				.search_hotwords_refresh_layout);
		refreshLayout.setVisibility(View.GONE);
		refreshLayout.setOnClickListener(this);
		dismissLayout = (RelativeLayout) view
				.findViewById(R.id.search_hint_dismiss_layout);
		dismissLayout.setOnClickListener(this);
		historyLayout = (LinearLayout) view
				.findViewById(R.id.search_history_layout);
		refreshBtn = (ImageView) view.findViewById(R.id
				.search_hotwords_refresh_btn);
		refreshBtn.setOnClickListener(this);
		hotWordsLayout = (LinearLayout) view.findViewById(R.id
				.search_hotwords_layout);
		deleteText = (TextView) view.findViewById(R.id.search_hint_delete);
		deleteText.setOnClickListener(this);
		hotSearchGroup = (HotSearchViewGroup) rootView.findViewById(R.id
				.new_search_hot_label_group);
		historyGroup = (HistorySearchViewGroup) rootView.findViewById(R.id
				.search_history_label_group);
		logCachedWordCount();
	}

	/**
	 * Fills the hot-word group from HotWordBean items instead of the cache. It clears allHotWords,
	 * hides the hot-words section when hotWords is null or empty, and otherwise hands the beans to
	 * the group and routes taps to the listener.
	 */
	protected void bindHotWords()
	{
		allHotWords.clear();
		if (hotWords == null || hotWords.size() == 0)
		{
			hotWordsLayout.setVisibility(View.GONE);
			return;
		}
		else
		{
			hotWordsLayout.setVisibility(View.VISIBLE);
		}
		hotSearchGroup.setHotData(hotWords);
		hotSearchGroup.setOnLabelClickListener(new HotSearchViewGroup.OnHotClickListener() {
			@Override
			public void onItemClick(String label)
			{
				SearchDefaultFragment.this.listener.onKeyWordSelected(label);
			}
		});
	}

	/**
	 * Receives the label a user tapped in either the history group or the hot-word group.
	 */
	public interface KeyWordSelectedListener
	{
		public void onKeyWordSelected(String keyWord);
	}
}
