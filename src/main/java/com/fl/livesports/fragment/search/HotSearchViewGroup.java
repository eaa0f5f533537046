/*
 * Shows hot-search labels as a wrapping flow of clickable views and passes the tapped label's text
 * to an OnHotClickListener. Labels come either from plain strings through setData, drawn with a
 * fixed background resource, or from HotWordBean items through setHotData, each drawn with its own
 * font, border and background colors. Both setters only append children. onMeasure and onLayout
 * then walk the children with the same wrap rule and the spacing that initSpacing sets in every
 * constructor, and clearData removes all of them.
 */
package com.fl.livesports.fragment.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fl.livesports.R;

import java.util.ArrayList;
import java.util.List;

public class HotSearchViewGroup extends ViewGroup implements View.OnClickListener {
    /**
     * Added to each child's measured width; after initSpacing, left is 0 and right is
     * horizontalSpacing, so each label has a gap on its right.
     */
    private int leftMargin;
    private int rightMargin;
    private int startOffset;
    private int endOffset;

    /**
     * setData keeps the caller's list here and setHotData keeps its list in hotLabels; clearData
     * empties only this one.
     */
    private List<String> labels = new ArrayList<>();
    private List<HotWordBean> hotLabels = new ArrayList<>();

    //默认item之间的间隙
    private int defaultGapX = 0;
    private int defaultGapY = 0;
    private int verticalSpacing = 0;
    private int horizontalSpacing = 0;

    public interface OnHotClickListener {
        void onItemClick(String title);
    }

    private OnHotClickListener listener;


    public HotSearchViewGroup(Context context) {
        super(context);
        initSpacing(context);
    }

    public HotSearchViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSpacing(context);
    }

    public HotSearchViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        // Buttons extend TextView, so taps on views from either setter pass the view's text on;
        // with no listener set, the tap is dropped.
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
        // Same placement walk as the history group. Taking 9dp as 27px, with width 1080 and
        // 473px-wide, 90px-tall children, two children fit on row one at x 0 and 500, and the
        // third wraps to (0, 117, 473, 207).
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            w = child.getMeasuredWidth() + leftMargin + rightMargin;
            h = child.getMeasuredHeight();
            // A child that does not fit in the space left starts a new row, one child height and
            // one gap below.
            if (w > width - currentRight - endOffset) {
                currentRight = startOffset + w;
                currentBottom = currentBottom + h + verticalSpacing;
            } else {
                // On the first row the bottom becomes the larger of the gap and the child height,
                // so children taller than the gap start at y 0.
                currentBottom = Math.max(currentBottom, h);
                currentRight += w;
            }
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
            // Row height counts one verticalSpacing per child, which is taken off once after the
            // loop.
            currentChildHeight = child.getMeasuredHeight() + verticalSpacing;
            // A child too wide for the room left adds its height to the total, and the row width
            // restarts at that child's width.
            if (currentChildWidth > wSize - currentRight) {
                currentMax += currentChildHeight;
                currentRight = startOffset + currentChildWidth + endOffset;
            } else {
                currentRight += currentChildWidth;
                currentMax = Math.max(currentMax, currentChildHeight);
            }
        }
        // For the onLayout example, two rows of 117 give 234, minus 27 gives 207, the bottom that
        // onLayout reaches; with no children the height is 0.
        currentBottom = Math.max(currentMax - verticalSpacing, 0);
        // Unless the width is EXACTLY, the reported width is the running right edge of the last
        // row.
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
            // Buttons here are single-line, cut with an ellipsis at the end, and drawn with the
            // search_label_select background.
            Button itemTagView = new Button(getContext());
            itemTagView.setText(name);
            itemTagView.setSingleLine(true);
            itemTagView.setSingleLine();
            itemTagView.setEllipsize(TextUtils.TruncateAt.END);
            itemTagView.setTextSize(15.4f);
            itemTagView.setGravity(Gravity.CENTER);
            itemTagView.setPadding(DensityUtils.dp2px(getContext(), 15), DensityUtils.dp2px(getContext(), 4),
                    DensityUtils.dp2px(getContext(), 15), DensityUtils.dp2px(getContext(), 4));
            itemTagView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
            itemTagView.setTextColor(Color.parseColor("#666666"));
            itemTagView.setBackgroundResource(R.drawable.search_label_select);
            itemTagView.setOnClickListener(this);
            addView(itemTagView);
        }
    }

    public void setHotData(List<HotWordBean> list) {
        hotLabels = list;
        for (int i=0; i<list.size(); i++) {
            HotWordBean sub = list.get(i);
            TextView itemTagView = new TextView(getContext());
            itemTagView.setText(sub.name);
            itemTagView.setSingleLine(true);
            itemTagView.setSingleLine();
            itemTagView.setEllipsize(TextUtils.TruncateAt.END);
            itemTagView.setTextSize(15.4f);
            itemTagView.setGravity(Gravity.CENTER);
            itemTagView.setPadding(DensityUtils.dp2px(getContext(), 15), DensityUtils.dp2px(getContext(), 4),
                    DensityUtils.dp2px(getContext(), 15), DensityUtils.dp2px(getContext(), 4));
            itemTagView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
            // Color.parseColor throws on a null or unparseable color string, which stops the loop
            // and keeps the items already added.
            itemTagView.setTextColor(Color.parseColor(sub.font_color));
            int border = Color.parseColor(sub.border_color);
            int bgcolor = Color.parseColor(sub.background_color);
            // The corner radius of 4 and stroke width of 2 are raw pixels, not converted from dp.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(bgcolor);//内容区域颜色
            drawable.setCornerRadius(4);//边框圆角弧度
            drawable.setStroke(2, border);//边框宽度与颜色
            // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                itemTagView.setBackgroundDrawable(drawable);
            } else {
                itemTagView.setBackground(drawable);
            }
            itemTagView.setOnClickListener(this);
            addView(itemTagView);
        }
    }

    /**
     * Removes the children from both setters but clears only labels, which is the caller's list
     * from setData.
     */
    public void clearData() {
        labels.clear();
        removeAllViews();
    }

    public void setOnLabelClickListener(OnHotClickListener listener) {
        this.listener = listener;
    }
}
