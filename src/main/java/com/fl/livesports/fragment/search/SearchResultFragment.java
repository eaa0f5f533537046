/*
 * Shows news search results for the keyword passed in the fragment's arguments, fetched in pages
 * of ten from a JSON POST endpoint. request() turns each response into a message code for the
 * handler. The handler then updates the list, the empty view, the load-more footer or the error
 * view on its own thread. search() loads page 1 and replaces the list, while load-more asks for
 * nextPage and appends to it. Tapping a result opens the video or article detail screen.
 */
package com.fl.livesports.fragment.search;

import androidx.annotation.NonNull;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.fl.livesports.R;
import com.fl.livesports.activity.VideoDetailActivity;
import com.fl.livesports.activity.WebNewsDetailActivity5;
import com.fl.livesports.model.BaseData;
import com.fl.livesports.model.RequestSearchPageList;
import com.fl.livesports.model.TouTiaoListBean;
import com.fl.livesports.net.HttpClient;
import com.fl.livesports.net.ResultCallback;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.fl.livesports.utils.NetworkUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class SearchResultFragment extends Fragment {
    /**
     * Endpoint that request() posts every search body to.
     */
    private static final String URL = "https://api.sports.example/sport-api/v2.3.0/news/selectNewsPage";
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * results is the list the adapter was built on, so it is changed in place and never
     * reassigned; pageResults holds the page appended most recently.
     */
    private List<TouTiaoListBean> results = new ArrayList<TouTiaoListBean>(), pageResults = new ArrayList<TouTiaoListBean>();
    private long totalCount;
    private SearchResultAdapter adapter;
    private View emptyView;
    private FrameLayout loadingLayout;
    /**
     * keyword comes from the arguments and is reused by the retry tap; searchKey is set on each
     * search() and used to fetch later pages.
     */
    private String keyword = "", searchKey;
    private SmartRefreshLayout refreshLayout;
    private ProgressBar loadingProgress;
    private TextView errorText;
    // 1: empty, 2: replace results, 3: append page, 4: no more data, 5: load error
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            // Built with no Looper argument, the handler runs on the thread that created the
            // fragment, so the HTTP callbacks reach the views only through these messages. The
            // arg1 of an error message carries the code of the request that failed.
            switch (msg.what) {
                case 1:
                    loadingLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    loadingLayout.setVisibility(View.GONE);
                    results.clear();
                    // A fresh search replaces everything shown, so earlier results are cleared
                    // before page 1 is added.
                    SearchResultPage page = (SearchResultPage) msg.obj;
                    results.addAll(page.page_data);
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    pageResults.clear();
                    SearchResultPage page1 = (SearchResultPage) msg.obj;
                    pageResults = page1.page_data;
                    results.addAll(pageResults);
                    refreshLayout.finishLoadMore();
                    adapter.notifyDataSetChanged();
                    break;
                case 4:
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    break;
                case 5:
                    // A failed load-more keeps the current list and only shows a toast; a failed
                    // first search puts up the tappable error state instead.
                    if (msg.arg1 == 3) {
                        refreshLayout.finishLoadMore();
                        ToastUtils.showShort("网络不给力");
                    } else {
                        showErrorView();
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.search_result_fragment_new, null);
            initViews(rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every view creation, so each time this fragment's view is created the search
        // starts again from page 1.
        loadInitialData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showErrorView()
    {
        loadingProgress.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        // The loading layout becomes a retry button. With a network it searches the argument
        // keyword again, and message 2 hides the layout on success; without a network it restores
        // the error state.
        loadingLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadingProgress.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);
                if(NetworkUtils.isNetworkAvailable(getActivity())) {
                    search(keyword);
                }
                else {
                    loadingProgress.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                    ToastUtils.showShort("网络不给力");
                }
            }
        });
    }

    private void addChildListener() {
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });
    }

    private void loadInitialData() {
        Bundle bd = getArguments();
        // The arguments must carry the search term under SearchKey.
        keyword = bd.getString("SearchKey");
        search(keyword);
    }

    private void initViews(View rootView) {
        loadingLayout = (FrameLayout) rootView
                .findViewById(R.id.loading);
        loadingProgress = (ProgressBar) rootView
                .findViewById(R.id.loading_progress);
        errorText = (TextView) rootView.findViewById(R.id
                .loading_status);
        emptyView = rootView.findViewById(R.id.empty_view);
        recyclerView = (RecyclerView) rootView
                .findViewById(R.id.search_recyclerview);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id
                .search_refresh_layout);
        adapter = new SearchResultAdapter(getActivity(), results);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter quickAdapter, View v, int pos) {
                TouTiaoListBean model = (TouTiaoListBean) results.get(pos);
                openItem(model);
            }
        });
        // Only the manual load-more footer is used: pull-to-refresh and automatic load-more at the
        // end of the list are both off.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                if (results.size() == totalCount) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                else {
                    loadPage(searchKey);
                }
            }
        });
        addChildListener();
    }

    private void startDetailActivity(String key,
                                     String value, String id, Class cls) {
        Intent detail = new Intent(getActivity(), cls);
        detail.putExtra(key, value);
        detail.putExtra("id", id);
        getActivity().startActivity(detail);
    }

    private void startActivityWithUrl(String key,
                                      String value, String url, String id, Class cls) {
        Intent activity = new Intent(getActivity(),
                cls);
        activity.putExtra(key, value);
        activity.putExtra("endJsonUrl", url);
        activity.putExtra("id", id);
        getActivity().startActivity(activity);
    }

    // a video opens the video screen with the item itself, anything else the article with its link
    private void openItem(TouTiaoListBean item) {
        if (item.getItemType() == 1) {
            startDetailActivity("videoDetail", item.toJson(), item.getId(), VideoDetailActivity.class);
        } else {
            startActivityWithUrl("title", item.getTitle(), item.getLinkUrl(), item.getId(), WebNewsDetailActivity5.class);
        }
    }

    /**
     * Page number the next load-more asks for. It is set to page + 1 after each parsed response,
     * so a completed new search sets it back to 2.
     */
    private int nextPage = 1;

    private void loadPage(String key) {
        request(key, nextPage, 3);
    }

    private void search(String key) {
        searchKey = key;
        request(key, 1, 2);
    }

    // one page (10) of news whose title holds the key, handed to the handler as a SearchResultPage
    private void request(String key, final int page, final int what) {
        String json = new Gson().toJson(new RequestSearchPageList(key, 10, page));
        HttpClient.INSTANCE.post(URL, json, new ResultCallback<BaseData>() {
            @Override
            public void onSuccess(BaseData response) {
                // Only a 200 code is parsed. The data string must be a JSON object whose data
                // field is an array; anything else goes to message 5 with the original code in
                // arg1.
                JsonElement data = response.getCode() == 200 ? JsonParser.parseString(response.getData()).getAsJsonObject().get("data") : null;
                if (data == null || !data.isJsonArray()) {
                    handler.obtainMessage(5, what, 0).sendToTarget();
                    return;
                }
                SearchResultPage result = new SearchResultPage();
                result.page_data = new Gson().fromJson(data, new TypeToken<List<TouTiaoListBean>>() {}.getType());
                // Advanced before the empty check, so even an empty page moves the counter on.
                nextPage = page + 1;
                // Only an empty first page shows the empty view; an empty later page is still sent
                // as message 3 and is then ended by message 4.
                if (page == 1 && result.page_data.isEmpty()) {
                    handler.sendEmptyMessage(1);
                    return;
                }
                handler.obtainMessage(what, result).sendToTarget();
                // A short page marks the end. For example, page 1 with 7 items sends message 2 and
                // then 4, and the handler takes messages in order, so it fills the list before
                // closing the footer with no more data.
                if (result.page_data.size() < 10) {
                    handler.sendEmptyMessage(4);
                }
            }

            @Override
            public void onError(Request request, Exception exception) {
                // Network failures take the same error path as a bad response body.
                handler.obtainMessage(5, what, 0).sendToTarget();
            }
        });
    }
}
