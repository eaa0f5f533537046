/*
 * Runs a search screen that starts with a default fragment in the fragment container and a text
 * box above it. As the user types, matching saved searches and hot labels are shown in a hint
 * popup anchored under the input. Pressing the search key, picking a hint, or picking a keyword in
 * the default fragment all lead to search(). search() saves the query to history, swaps in a
 * result fragment that carries the query, and then closes the keyboard and the popup. onCreate
 * must build the default fragment before initViews, because initViews commits it at once.
 */
package com.fl.livesports.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fl.livesports.R;
import com.fl.livesports.base.BaseAppActivity;
import com.fl.livesports.fragment.search.HotLabelCache;
import com.fl.livesports.fragment.search.SearchDefaultFragment;
import com.fl.livesports.fragment.search.SearchHintPopup;
import com.fl.livesports.fragment.search.SearchHistoryStore;
import com.fl.livesports.fragment.search.SearchResultFragment;
import com.fl.livesports.utils.KeyboardUtils;
import com.fl.livesports.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchNewsActivity extends BaseAppActivity implements View.OnClickListener, SearchDefaultFragment.KeyWordSelectedListener {

    public static final String SEARCH_KEY = "SearchKey";
    public static final String SEARCH_RESULT_KEY = "SearchResultKey";

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private Context context;

    /**
     * Holds the trimmed text of the current query. The text watcher updates it, search()
     * overwrites it, and clearSearch() resets it to empty.
     */
    private String keyword = "";
    /**
     * When this is not empty, initViews searches for it straight away, and the back key and back
     * button finish the activity instead of returning to the default fragment.
     */
    private String initialKeyword = "";
    private EditText searchInput;
    private RelativeLayout searchInputLayout;

    private TextView cancelButton;
    private ImageView backButton;

    private SearchResultFragment searchResultFragment;
    private SearchDefaultFragment searchFragment;
    private SearchHintPopup suggestionFragment;;
    @Override
    public void onKeyWordSelected(String keyWord) {
        search(keyWord);
    }

    private void onSearchReset(){

    }

    /**
     * Each call builds a new result fragment with the query under SEARCH_KEY. The two popBackStack
     * calls are queued ahead of the commit, so any earlier result entry is removed before the new
     * one is pushed. Back from a result therefore returns to the default fragment.
     */
    private void showSearchResult(final String suggestion) {
        saveSearchHistory(suggestion);
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentManager.popBackStack();
        searchResultFragment = new SearchResultFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString(SEARCH_KEY, suggestion);
        searchResultFragment.setArguments(mBundle);
        fragmentTransaction.replace(R.id.fragment, searchResultFragment);
        fragmentManager.popBackStack();
        fragmentTransaction.addToBackStack("mSearchResultFragment");
        fragmentTransaction.commit();
        suggestionFragment.dismissPopup();
    }

    private void hideKeyboard() {
        InputMethodManager imManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    private void createSearchFragment() {
        onSearchReset();
        searchFragment = new SearchDefaultFragment();
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imManager;
        switch (v.getId()) {
            case R.id.cancel_btn:
                imManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                finish();
                break;
            // If the back stack is empty, the default fragment is showing, so the keyboard is
            // hidden before onBackPressed finishes the activity. Otherwise onBackPressed pops the
            // result fragment.
            case R.id.search_back_btn:
                if (StringUtils.isNotEmpty(initialKeyword)) {
                    hideKeyboard();
                    finish();
                } else if (fragmentManager.getBackStackEntryCount() == 0) {
                    hideKeyboard();
                }
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int i = android.os.Build.VERSION.SDK_INT;
        // Only on API 21 and 22, this clears the translucent bars, lets content draw behind the
        // status bar, and paints the status bar with a fixed color.
        if (Build.VERSION_CODES.LOLLIPOP <= i && i < Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#2a9ef5"));
        }


        // setSystemUiVisibility replaces the whole flag set, so this drops the earlier
        // LAYOUT_STABLE flag on every version. The light status bar flag only has an effect from
        // API 23.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_search);

        //填充statusBar
        adjustStatusBarHeight();

        context = this;
        // searchFragment must exist before initViews, because initViews calls showSearchFragment.
        createSearchFragment();
        initViews();
    }

    /**
     * The layout draws under the status bar, so a spacer TextView at the top is given the status
     * bar's height to push content below it. On versions below 19 the spacer keeps its layout
     * height.
     */
    private void adjustStatusBarHeight(){
        int i = android.os.Build.VERSION.SDK_INT;
        if (Build.VERSION_CODES.KITKAT <= i) {
            TextView front = (TextView) findViewById(R.id.text);
            front.setHeight(getStatusBarHeight());
        }
    }

    @Override
    protected void onDestroy() {
        hideKeyboard();
        // The popup is anchored to this activity's input layout, so it is dismissed before the
        // activity goes away.
        suggestionFragment.dismissPopup();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a key press is handled here. An open popup swallows the
        // press and is closed, and a screen that opened with an initial keyword finishes directly.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (suggestionFragment.isPopupShowing()) {
                suggestionFragment.dismissPopup();
                return true;
            } else if (StringUtils.isNotEmpty(initialKeyword)) {
                finish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (StringUtils.isNotEmpty(initialKeyword)) {
            hideKeyboard();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void showSearchFragment() {
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // This is committed without addToBackStack, so it is the base the back stack returns to.
        fragmentTransaction.replace(R.id.fragment, searchFragment);
        fragmentTransaction.commit();
    }

    private void initViews() {

        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);

        // The popup's keyword callback and the default fragment's callback both end in search(),
        // so every way of choosing a query takes the same path.
        suggestionFragment = SearchHintPopup.getInstance(context);
        suggestionFragment.setOnKeyWordSelectedListener(new SearchHintPopup.HintKeyWordSelectedListener() {
            @Override
            public void onKeyWordSelected(String keyword) {
                search(keyword);
            }
        });

        searchInputLayout = (RelativeLayout) findViewById(R.id.search_input_layout);

        showSearchFragment();

        searchInput = (EditText) findViewById(R.id.search_input);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Some keyboards send the search action and others send an Enter key event, so
                // both are accepted. When the input is empty, a toast is shown instead of
                // searching, and the event is still consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (StringUtils.isEmpty(searchInput.getText()
                            .toString())) {
                        Toast.makeText(context, "搜索内容 不能为空", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        keyword = searchInput.getText().toString().trim();
                        search(keyword);
                    }
                    return true;
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, typing " ab " sets keyword to "ab". A saved search "cab" is added,
                // and a hot label "cab" is then skipped because it is already in the list. An
                // empty list closes the popup rather than showing it with no rows.
                if (s.length() > 0) {
                    if (!keyword.equals(s.toString()
                            .trim())) {
                        keyword = s.toString()
                                .trim();
                    }
                    // hints: saved searches and hot words holding the typed text
                    List<String> hints = new ArrayList<>();
                    for (String word : SearchHistoryStore.loadHistory(context, 10)) if (word.contains(keyword)) hints.add(word);
                    for (String word : HotLabelCache.getHotLabels(context)) if (word.contains(keyword) && !hints.contains(word)) hints.add(word);
                    if (hints.size() > 0) {
                        suggestionFragment.setHintData(hints);
                        showSuggestions();
                    } else {
                        suggestionFragment.dismissPopup();
                    }
                } else {
                    // Deleting all the text resets the keyword and removes the popup and its
                    // hints.
                    clearSearch();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        backButton = (ImageView) findViewById(R.id.search_back_btn);
        backButton.setOnClickListener(this);


        if (StringUtils.isNotEmpty(initialKeyword)) {
            search(initialKeyword);
        }
    }



    protected void showSuggestions() {
        suggestionFragment.showPopup(searchInputLayout);
    }

    //获取状态栏的高度
    public int getStatusBarHeight() {
        int result = 0;
        // This looks up the platform's status_bar_height dimension by name. getIdentifier returns
        // 0 when no such resource exists, and the height then stays 0.
        int resourceId = getResources().
                getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    protected void clearSearch() {
        keyword = "";
        suggestionFragment.clearHints();
        suggestionFragment.dismissPopup();
    }

    protected void saveSearchHistory(String keyword) {
        // A new store object is made on each save, and the context is passed in with the word.
        SearchHistoryStore searchHistoryStore = new SearchHistoryStore();
        searchHistoryStore.addHistory(context, keyword);
    }

    /**
     * setText fires the text watcher, which may reopen the hint popup with matches for the query.
     * clearSearch runs last so the popup closes and keyword is reset to empty after the input
     * shows the query. The cursor is moved to the end of the text first.
     */
    public void search(String query) {
        keyword = query;
        showSearchResult(query);
        searchInput.setText(keyword);
        searchInput.setSelection(keyword.length());
        KeyboardUtils.hideSoftInput(searchInput, context);
        hideKeyboard();
        clearSearch();
    }

}
