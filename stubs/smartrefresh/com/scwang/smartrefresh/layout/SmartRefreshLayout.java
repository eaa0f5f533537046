// Stand-in for SmartRefreshLayout v1: pulling down (or autoRefresh) calls the refresh listener, reaching the end (or pulling up) calls the load-more listener, finish* stops them.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean manualLoadMore;
    private boolean enableAutoLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private TextView header;
    private TextView footer;
    private float downY;
    private int pull; // 1 pulling down, -1 pulling up, 0 none
    private final int touchSlop;
    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View content = getContent();
            if (content != null && enableAutoLoadMore && !content.canScrollVertically(1) && content.canScrollVertically(-1)) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private TextView indicator(int gravity) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, dp(12), 0, dp(12));
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.parseColor("#EEEEEE"));
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    private void show(boolean top, String text) {
        if (header == null) {
            header = indicator(Gravity.TOP);
            footer = indicator(Gravity.BOTTOM);
        }
        TextView view = top ? header : footer;
        view.setText(text);
        view.setVisibility(text == null ? GONE : VISIBLE);
        view.bringToFront();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    // --- gestures: a pull past the threshold starts a refresh (down) or a load (up)

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = getContent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy > touchSlop && enableRefresh && !refreshing && (content == null || !content.canScrollVertically(-1))) {
                    pull = 1;
                } else if (dy < -touchSlop && enableLoadMore && !loading && !noMoreData && (content == null || !content.canScrollVertically(1))) {
                    pull = -1;
                }
                return pull != 0;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pull == 0) {
            return super.onTouchEvent(event);
        }
        float dy = event.getY() - downY;
        boolean far = Math.abs(dy) > dp(60);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (pull == 1) {
                    show(true, far ? "释放立即刷新" : "下拉可以刷新");
                } else {
                    show(false, far ? "释放立即加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int was = pull;
                pull = 0;
                show(was == 1, null);
                if (far && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (was == 1) {
                        startRefresh();
                    } else {
                        startLoadMore();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh() {
        if (refreshing || !enableRefresh) {
            return;
        }
        refreshing = true;
        noMoreData = false;
        show(false, null);
        show(true, "正在刷新...");
        post(new Runnable() {
            @Override
            public void run() {
                if (refreshing && refreshListener != null) {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
    }

    private void startLoadMore() {
        if (loading || refreshing || noMoreData || !enableLoadMore || loadMoreListener == null) {
            return;
        }
        loading = true;
        show(false, "正在加载...");
        post(new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    loadMoreListener.onLoadMore(SmartRefreshLayout.this);
                }
            }
        });
    }

    // --- RefreshLayout

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** A load-more listener turns load-more on, unless setEnableLoadMore decided it. */
    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!manualLoadMore) {
            enableLoadMore = listener != null;
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    /** Starts a refresh as if pulled down; false when one is running or refresh is off. */
    @Override
    public boolean autoRefresh() {
        if (refreshing || !enableRefresh) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        // The success argument is ignored here and the header is hidden at once; in the library,
        // success decides whether the header shows a finished or a failed state.
        refreshing = false;
        show(true, null);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true, false);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, false);
    }

    /** With noMoreData the footer says so and no further load starts until the next refresh or setNoMoreData(false). */
    @Override
    public SmartRefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMore) {
        // success is ignored here as well, while the library's footer shows a failed state when it
        // is false.
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                loading = false;
                noMoreData = noMoreData || noMore;
                show(false, noMoreData ? "没有更多数据了" : null);
            }
        };
        if (delayed > 0) {
            postDelayed(finish, delayed);
        } else {
            finish.run();
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        show(false, noMore ? "没有更多数据了" : null);
        return this;
    }
}
