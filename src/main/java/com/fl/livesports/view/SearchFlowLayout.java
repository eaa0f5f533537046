/*
 * ViewGroup that wraps its children into rows. onMeasure measures each visible child, groups the
 * children into FlowLine rows stored in lines, and stops once maxLines rows exist. onLayout then
 * stacks the stored rows with verticalSpacing between them, shifting each row by alignMode using
 * its leftover width. bindItems rebuilds the children from a list: it inflates one layout per
 * item, hands each to a Binder and wires its click to the item listener, which receives the item's
 * toString(). The spacing and alignment setters post requestLayout to the main thread.
 */
package com.fl.livesports.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SearchFlowLayout extends ViewGroup {

    public static final int DEFAULT_SPACING = 20;

    /**
     * The row being filled during onMeasure; it is added to lines when it wraps or at the end of
     * the pass.
     */
    private FlowLine currentLine = null;

    private int horizontalSpacing = 20;

    private int verticalSpacing = 20;

    /**
     * Running width of currentLine, including the spacing counted after each child; reset to 0 for
     * each new row.
     */
    private int currentLineWidth = 0;

    /**
     * Rows from the last measure; onLayout only places children held here.
     */
    private final List<FlowLine> lines = new ArrayList<>();

    private int alignMode = Alignment.ALIGN_LEFT;

    /**
     * Measuring stops once this many rows are stored, and children beyond them are not placed by
     * onLayout.
     */
    public int maxLines = Integer.MAX_VALUE;

    public boolean wrapEnabled = true;

    private OnItemClickListener itemClickListener;

    /**
     * Shared by the whole layout; each new ViewHolder replaces it with an empty cache.
     */
    private SparseArray<View> viewCache;

    public SearchFlowLayout(Context context) {
        this(context, null);
    }

    public SearchFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed on every layout pass, so lines rebuilt by a measure at the same size
        // are laid out again.
        {
            int paddingLeft = getPaddingLeft();
            int top = getPaddingTop();
            final int lineCount = lines.size();

            for (int i = 0; i < lineCount; i++) {
                FlowLine flowLine = lines.get(i);
                flowLine.layoutViews(paddingLeft, top);
                // Rows stack by their tallest child plus verticalSpacing.
                top += flowLine.height + verticalSpacing;
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width available to rows excludes horizontal padding.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        //重置行
        resetLines();

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // An EXACTLY parent size becomes AT_MOST so children can be narrower; every child gets
            // the full inner width whatever the row already holds.
            int widthSpec = MeasureSpec.makeMeasureSpec(sizeWidth
                    , (modeWidth == MeasureSpec.EXACTLY) ? MeasureSpec.AT_MOST : modeWidth);
            int heightSpec = MeasureSpec.makeMeasureSpec(sizeHeight
                    , (modeHeight == MeasureSpec.EXACTLY) ? MeasureSpec.AT_MOST : modeHeight);
            child.measure(widthSpec, heightSpec);
            if (currentLine == null) {
                this.currentLine = new FlowLine();
            }
            int childWidth = child.getMeasuredWidth();

            // The child's width is added before the fit test, so the test includes it.
            this.currentLineWidth += childWidth;

            if (this.currentLineWidth > sizeWidth) {
                // A child that overflows an empty row is still placed, alone, so a child wider
                // than the row gets its own row.
                if (this.currentLine.getViewCount() == 0) {
                    this.currentLine.addChild(child);

                    boolean enabled = startNextLine();
                    if (!enabled) {
                        break;
                    }
                } else {
                    // With width 300, spacing 20 and children of 120: the running width goes 140,
                    // then 280; the third child makes 400 > 300, so the row closes and the third
                    // child starts a new row at 0 + 120 + 20 = 140.
                    boolean enabled = startNextLine();
                    if (enabled) {
                        this.currentLine.addChild(child);
                        this.currentLineWidth += (childWidth + this.horizontalSpacing);
                    } else {
                        break;
                    }
                }
            } else {
                this.currentLine.addChild(child);
                this.currentLineWidth += this.horizontalSpacing;
                // Reaching the width exactly, spacing included, closes the row at once.
                if (this.currentLineWidth >= sizeWidth) {
                    boolean done = !startNextLine();
                    if (done) {
                        break;
                    }
                }
            }
        }

        // Adds the last partly filled row; contains() stops a duplicate when the loop broke after
        // startNextLine had already stored it.
        if (this.currentLine != null && this.currentLine.getViewCount() > 0 && !this.lines.contains(this.currentLine)) {
            this.lines.add(this.currentLine);
        }

        // The width always comes from the spec size, whatever the mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int height = 0;
        final int lineCount = this.lines.size();
        for (int i = 0; i < lineCount; i++) {
            FlowLine l = this.lines.get(i);
            height += l.height;
        }

        // Spacing falls only between rows, e.g. three rows of 40 with spacing 20 give 160 before
        // padding.
        height += this.verticalSpacing * (lineCount - 1);
        height += getPaddingTop() + getPaddingBottom();

        // resolveSize uses the exact size under EXACTLY and caps the height at the spec size under
        // AT_MOST.
        int heightSize = resolveSize(height, heightMeasureSpec);
        setMeasuredDimension(width, heightSize);
    }

    /**
     * Stores the current row, then starts an empty one only while fewer than maxLines rows exist;
     * with maxLines 2 the second stored row returns false, telling onMeasure to stop.
     */
    private boolean startNextLine() {
        this.lines.add(this.currentLine);

        if (this.lines.size() < this.maxLines) {
            this.currentLine = new FlowLine();
            this.currentLineWidth = 0;
            return true;
        }

        return false;
    }

    private void resetLines() {
        this.lines.clear();
        this.currentLine = new FlowLine();
        this.currentLineWidth = 0;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setAlignByCenter(@Alignment.AlignMode int alignment) {
        this.alignMode = alignment;
        requestLayoutDeferred();
    }

    public void setHorizontalSpacing(int spacing) {
        if (this.horizontalSpacing != spacing) {
            this.horizontalSpacing = spacing;
            requestLayoutDeferred();
        }
    }

    public void setVerticalSpacing(int spacing) {
        if (this.verticalSpacing != spacing) {
            this.verticalSpacing = spacing;
            requestLayoutDeferred();
        }
    }

    /**
     * requestLayout runs later on the main thread, whichever thread called the setter; each call
     * creates a new Handler.
     */
    private void requestLayoutDeferred() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    /**
     * A null list leaves the current children as they are; otherwise all children are replaced and
     * both spacings are forced to 8dp, overriding earlier setter values.
     */
    public void bindItems(final List<?> items, int layoutId, Binder binder) {
        if (null == items) {
            return;
        }
        removeAllViews();
        int dp8 = dpToPx(getContext(), 8f);
        setHorizontalSpacing(dp8);
        setVerticalSpacing(dp8);
        int size = items.size();
        for (int i = 0; i < size; i++) {
            final Object item = items.get(i);
            // Inflated with a null root, so addView gives the item this group's default layout
            // params.
            View inflate = LayoutInflater.from(getContext()).inflate(layoutId, null);
            inflate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping before setItemClickListener is called does nothing.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item.toString());
                    }
                }
            });
            binder.bind(item, new ViewHolder(inflate), inflate, i);
            addView(inflate);
        }
    }

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * <p/>
     * View Holder
     */
    public class ViewHolder {
        View itemView;

        public ViewHolder(View view) {
            itemView = view;
            viewCache = new SparseArray<>();
        }

        public <T extends View> T findView(int viewId) {
            // A null lookup result is also stored, but get returns null for it, so it is looked up
            // again on the next call.
            View view = viewCache.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                viewCache.put(viewId, view);
            }
            // The cast is unchecked; a wrong T fails with ClassCastException at the caller.
            return (T) view;
        }

        public void setText(int viewId, String value) {
            TextView view = findView(viewId);
            view.setText(value);
        }
    }

    /**
     * <p/>
     * OnItemClickListener
     */
    public interface OnItemClickListener {
        void onItemClick(String item);
    }

    /**
     * <p/>
     * 数据绑定
     */
    public interface Binder<T> {
        void bind(T item, ViewHolder viewHolder, View view, final int position);
    }

    class FlowLine {
        int width = 0;
        int height = 0;

        List<View> views = new ArrayList<>();

        /**
         * width sums the children without spacing; height tracks the tallest child.
         */
        public void addChild(View view) {
            this.views.add(view);
            this.width += view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            this.height = (this.height >= h) ? this.height : h;
        }

        public int getViewCount() {
            return this.views.size();
        }

        public void layoutViews(int left, int top) {
            int viewCount = getViewCount();
            // Free space is the inner width minus the children and the gaps between them; when it
            // is negative the row skips layout and its children keep their previous positions.
            int horizontalFreeSpace = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - this.width - horizontalSpacing * (viewCount - 1);
            if (horizontalFreeSpace < 0) {
                return;
            }

            for (int j = 0; j < viewCount; ++j) {
                View child = this.views.get(j);
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();

                // Centers each child vertically in the row, rounding half up: a row of 40 and a
                // child of 25 give 7.5 + 0.5, so 8.
                int topSpace = (int) (((this.height - height) / 2.0) + 0.5);
                if (topSpace < 0) {
                    topSpace = 0;
                }
                if (j == 0) {
                    switch (alignMode) {
                        case Alignment.ALIGN_CENTER:
                            // Applied once, before the first child, which shifts the whole row: 60
                            // free pixels move it right by 30.
                            left += horizontalFreeSpace / 2;
                            break;
                        case Alignment.ALIGN_RIGHT:
                            left += horizontalFreeSpace;
                            break;
                        default:
                            // Left alignment keeps the left padding passed in.
                            break;
                    }
                }

                top += topSpace;
                int right = left + width;
                int bottom = top + height;

                child.layout(left, top, right, bottom);
                left += width + horizontalSpacing;

                // Undoes topSpace so each child starts from the row's top.
                top -= topSpace;
            }
        }
    }

    /**
     * ALIGN_LEFT is the default, and any value other than center or right falls to the default
     * branch, which keeps the row at the left.
     */
    public interface Alignment {
        int ALIGN_RIGHT = 0;
        int ALIGN_LEFT = 1;
        int ALIGN_CENTER = 2;

        @interface AlignMode {
        }
    }
}
