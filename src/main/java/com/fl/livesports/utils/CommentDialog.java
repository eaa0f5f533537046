/*
 * Bottom-sheet dialog that lists comments in a RecyclerView whose adapter has a header view,
 * inside a SmartRefreshLayout. newInstance stores title and code in the fragment arguments, and
 * onCreateView reads them back before building the views. Because they are read back there, the
 * values outlive fragment re-creation, so create the dialog through newInstance rather than the
 * constructor. getHeight sizes the sheet from the screen height.
 */
package com.fl.livesports.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fl.livesports.R;
import com.fl.livesports.activity.adapter.NewsCommentDetailAdapter;
import com.fl.livesports.net.HttpClient;
import com.fl.livesports.net.ResultCallback;
import com.fl.livesports.model.BaseData;
import com.fl.livesports.model.NewsCommentDataBean;
import com.fl.livesports.model.RequestCommentPageBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

import okhttp3.Request;

public class CommentDialog extends BaseBottomSheetDialog {

    /**
     * Empty until onCreateView copies the argument in. If there are no arguments the field stays
     * empty, and if the key is missing getString can set it to null.
     */
    private String title="";
    private String code="";

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private NewsCommentDetailAdapter commentAdapter;
    /**
     * The same list object is passed to the adapter, so rows are expected to be added here and
     * then the adapter notified.
     */
    private ArrayList<NewsCommentDataBean> comments = new ArrayList<>();
    /**
     * The Bundle keys "title" and "code" must match the ones read in onCreateView.
     */
    public static CommentDialog newInstance(String title,String code){
        CommentDialog d=new CommentDialog();
        Bundle bundle=new Bundle();
        bundle.putString("title",title);
        bundle.putString("code",code);
        d.setArguments(bundle);
        return d;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.dialog_comment,container);
        // Arguments are read here and not in the constructor, because a fragment re-created by the
        // system gets them back only through setArguments.
        Bundle bundle=getArguments();
        if(bundle!=null){
            this.title=bundle.getString("title");
            this.code=bundle.getString("code");
        }

        initViews(view,inflater,container);
        return view;
    }

    @Override
    protected int getHeight() {
        // The value is in raw pixels, not dp, so the 200 px gap looks smaller on denser screens.
        // For example, a 2340 px tall display gives a 2140 px sheet.
        return getResources().getDisplayMetrics().heightPixels-200;
    }

    private void initViews(View view, LayoutInflater inflater, ViewGroup container){
        view.findViewById(R.id.dialog_bottomsheet_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        refreshLayout=view.findViewById(R.id.refreshLayout);
        recyclerView=view.findViewById(R.id.recyclerView);
        // attachToRoot is false, so the header is not added to container. Only the adapter places
        // it, as the first row.
        View headview = inflater.inflate(R.layout.news_comment_detail_headview, container, false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        commentAdapter=new NewsCommentDetailAdapter(getActivity(), comments);
        commentAdapter.addHeaderView(headview);

        recyclerView.setAdapter(commentAdapter);


        // Pull-down refresh is turned off, which leaves load-more as the only gesture the layout
        // reacts to.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {

            }
        });

    }



    private void requestComments(int type, String orderby, String nextPageComment) {
        RequestCommentPageBean data=new RequestCommentPageBean(orderby,nextPageComment,10,type);
        HttpClient.INSTANCE.post("","",new ResultCallback<BaseData>() {
            @Override
            public void onError(@NotNull Request request, @NotNull Exception e) {

            }

            @Override
            public void onSuccess(BaseData response) {

            }
        });
    }


}
