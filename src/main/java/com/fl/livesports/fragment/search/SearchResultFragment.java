package com.fl.livesports.fragment.search;

import a.a.i0;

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
import com.fl.livesports.model.TouTiaoListBean;
import com.fl.livesports.utils.NetworkUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists search results for the "SearchKey" argument and loads further pages when the user pulls
 * up.
 */
public class SearchResultFragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    private List<TouTiaoListBean> results = new ArrayList<TouTiaoListBean>(), pageResults = new ArrayList<TouTiaoListBean>();
    private long totalCount;
    private SearchResultAdapter adapter;
    private View emptyView;
    private FrameLayout loadingLayout;
    private String keyword = "", searchKey;
    private SmartRefreshLayout refreshLayout;
    private ProgressBar loadingProgress;
    private TextView errorText;
    // 1: empty, 2: replace results, 3: append page, 4: no more data, 5: load error
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadingLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    loadingLayout.setVisibility(View.GONE);
                    // Clears the list first so that a new search replaces the old results instead
                    // of adding to them.
                    results.clear();
                    SearchResultPage page = (SearchResultPage) msg.obj;
                    results.addAll(page.page_data);
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    pageResults.clear();
                    SearchResultPage page1 = (SearchResultPage) msg.obj;
                    pageResults = page1.page_data;
                    // The adapter wraps the results list itself, so the list is mutated in place
                    // rather than reassigned.
                    results.addAll(pageResults);
                    refreshLayout.b();
                    adapter.notifyDataSetChanged();
                    break;
                case 4:
                    refreshLayout.d();
                    break;
                case 5:
                    showErrorView();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is reused across recreation. Only the search in loadInitialData runs again
        // each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.search_result_fragment_new, null);
            initViews(rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs a search on every view creation, including when the cached root view is returned.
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
        // Tapping the error area retries the search only when the network is connected. Otherwise
        // the error state is restored and a toast is shown.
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
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.q() {
            @Override
            public void a(View view) {

            }

            @Override
            public void b(View view) {

            }
        });
    }

    private void loadInitialData() {
        Bundle bd = getArguments();
        // The arguments must contain "SearchKey". This reads the Bundle directly, so arguments
        // must be set before the view is created.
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
        adapter.setOnItemClickListener(new com.chad.library.b.a.c_2.k() {
            @Override
            public void a(com.chad.library.b.a.c_2 quickAdapter, View v, int pos) {
                TouTiaoListBean model = (TouTiaoListBean) results.get(pos);
                openItem(model);
            }
        });
        refreshLayout.h(false);
        refreshLayout.b(false);
        refreshLayout.a(new com.scwang.smartrefresh.layout.d.b_2() {
            @Override
            public void a(@i0 com.scwang.smartrefresh.layout.b.j refreshLayout) {
                // Stops load-more once the results shown equal totalCount, and requests the next
                // page otherwise.
                if (results.size() == totalCount) {
                    refreshLayout.d();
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

    private void openItem(TouTiaoListBean item) {
    }

    private void loadPage(String key) {
    }

    private void search(String key) {
    }
}
