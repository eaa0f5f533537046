/*
 * Shows search-history labels as a wrapping flow of clickable TextViews and passes the tapped
 * label's text to an OnHistoryClickListener. setData appends one styled view per string. onMeasure
 * walks the children to size the group row by row, and onLayout repeats the same walk to place
 * them, so both passes must share the wrap rule and the spacing fields that initSpacing sets in
 * every constructor. setData only adds views, so clearData has to run first when the labels are
 * replaced.
 */
package com.fl.livesports.fragment.search;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fl.livesports.R;

import java.util.ArrayList;
import java.util.List;

public class HistorySearchViewGroup extends ViewGroup implements View.OnClickListener {
    /**
     * Extra width counted on each side of every child; initSpacing leaves left at 0 and right at
     * horizontalSpacing, so each label gets a gap on its right only.
     */
    private int leftMargin;
    private int rightMargin;
    private int startOffset;
    private int endOffset;

    /**
     * After setData this is the caller's own list, so clearData empties that list too.
     */
    private List<String> labels = new ArrayList<>();
    //默认item之间的间隙
    private int defaultGapX = 0;
    private int defaultGapY = 0;
    private int verticalSpacing = 0;
    private int horizontalSpacing = 0;

    public interface OnHistoryClickListener {
        void onItemClick(String text);
    }

    private OnHistoryClickListener listener;


    public HistorySearchViewGroup(Context context) {
        super(context);
        this.context = context;
        initSpacing(context);
    }

    public HistorySearchViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSpacing(context);
    }

    private Context context;
    public HistorySearchViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initSpacing(context);
    }

    private void initSpacing(Context context) {
        defaultGapX = DensityUtils.dp2px(getContext(), 10);
        defaultGapY = DensityUtils.dp2px(getContext(), 10);
        verticalSpacing = DensityUtils.dp2px(getContext(), 9);
        horizontalSpacing = DensityUtils.dp2px(getContext(), 9);
        leftMargin = horizontalSpacing / 2;
        rightMargin = horizontalSpacing / 2;
        //设置右边距与上下边距相等
        rightMargin = horizontalSpacing;
        leftMargin = 0;
        startOffset = 0;
        endOffset = 0;
    }

    @Override
    public void onClick(View v) {
        // Every child built by setData is a TextView, so its text is the label; with no listener
        // set, the tap is dropped.
        if (v instanceof TextView) {
            String text = ((TextView) v).getText().toString();
            if (listener != null) {
                listener.onItemClick(text);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getWidth();
        int height = getHeight();
        int currentRight = startOffset;
        int currentBottom = verticalSpacing;
        View child;
        int w;
        int h;
        int count = getChildCount();
        // Example, taking 9dp as 27px, with width 1080 and three children 473px wide and 90px
        // tall: each counts as 500 wide. The first two fit on row one, which ends at right 1000,
        // and the third wraps to a second row whose bottom is 90+90+27=207.
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            w = child.getMeasuredWidth() + leftMargin + rightMargin;
            h = child.getMeasuredHeight();
            // A child whose width plus margin exceeds the space left on the row starts a new row,
            // one child height and one gap below the previous bottom.
            if (w > width - currentRight - endOffset) {
                currentRight = startOffset + w;
                currentBottom = currentBottom + h + verticalSpacing;
            } else {
                // On the first row this makes the bottom the larger of the gap and the child
                // height, so children taller than the gap start at y 0.
                currentBottom = Math.max(currentBottom, h);
                currentRight += w;
            }
            // The rightMargin stays outside the child's bounds; the third child in the example
            // lands at (0, 117, 473, 207).
            child.layout(currentRight - w + leftMargin, currentBottom - h, currentRight - rightMargin, currentBottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        int currentRight = startOffset + endOffset;
        int currentBottom = 0;
        int childCount = getChildCount();
        int currentMax = 0;
        int currentChildHeight = 0;
        int currentChildWidth = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            currentChildWidth = child.getMeasuredWidth() + leftMargin + rightMargin;
            currentChildHeight = child.getMeasuredHeight() + verticalSpacing;
            // Same wrap test as onLayout: a child too wide for the room left adds a row height,
            // and the row width restarts at that child's width.
            if (currentChildWidth > wSize - currentRight) {
                currentMax += currentChildHeight;
                currentRight = startOffset + currentChildWidth + endOffset;
            } else {
                currentRight += currentChildWidth;
                currentMax = Math.max(currentMax, currentChildHeight);
            }
        }
        // Each child height carries one verticalSpacing, which is taken off once here. For the
        // onLayout example, two rows of 117 give 234, minus 27 gives 207, the bottom that onLayout
        // reaches; with no children the height is 0.
        currentBottom = Math.max(currentMax - verticalSpacing, 0);
        // Without an EXACTLY width, the reported width is the running right edge of the last row,
        // 500 in the example.
        if (wMode == MeasureSpec.EXACTLY) {
            currentRight = wSize;
        }
        if (hMode == MeasureSpec.EXACTLY) {
            currentBottom = hSize;
        }
        setMeasuredDimension(currentRight, currentBottom);
    }

    public void setData(List<String> list) {
        labels = list;
        for (String name : list) {
            TextView itemTagView = new TextView(getContext());
            itemTagView.setText(name);
            itemTagView.setTextSize(15.4f);
            itemTagView.setGravity(Gravity.CENTER);
            itemTagView.setPadding(DensityUtils.dp2px(getContext(), 15), DensityUtils.dp2px(getContext(), 4),
                    DensityUtils.dp2px(getContext(), 15), DensityUtils.dp2px(getContext(), 4));
            itemTagView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
            itemTagView.setTextColor(Color.parseColor("#666666"));
            itemTagView.setBackgroundResource(R.drawable.search_tag);
            itemTagView.setOnClickListener(this);
            addView(itemTagView);
        }
    }

    public void clearData() {
        labels.clear();
        removeAllViews();
    }

    public void setOnLabelClickListener(OnHistoryClickListener listener) {
        this.listener = listener;
    }

    /**
     * 这里需要根据文本内容长度，缩减显示范围
     */
    private String ellipsize(String content) {
        //每个文字在15.4sp情况下的宽度为
        int siglelen = DensityUtils.sp2px(context, 15.4f);
        //计算范围
        int maxlen = (DeviceInfo.getScreenWidth() - DensityUtils.dp2px(context, 24)) / siglelen;
        //计算字符数
        int count = content.length();
        int line = count / maxlen;
        // maxlen is how many 15.4sp characters fit in the screen width less 24dp. For example,
        // with a maxlen of 21, a 25-character label keeps its first 18 characters plus three dots.
        if (count >= maxlen) {
            int index = maxlen - 3;
            content = content.substring(0, index);
            content += "...";
        }
        return content;
    }
}
