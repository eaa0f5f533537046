/*
 * TextView that draws its text without font padding. onMeasure captures the ink bounds of the
 * whole text, splits the layout into per-line strings, and sizes the view from the line count
 * times the ink height plus scaled line spacing. onDraw then paints each stored line at a fixed
 * vertical step. onDraw reads lines, which only onMeasure fills, so a measure pass with a non-null
 * layout must come first.
 */
package com.fl.livesports.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class NoPaddingTextView extends AppCompatTextView {

    private final String TAG = NoPaddingTextView.class.getSimpleName();
    /**
     * Stays -1 until the first measure with a layout, then holds that layout's width.
     */
    private int layoutWidth = -1;
    /**
     * One entry per layout line, rebuilt on each measure that has a layout.
     */
    private String[] lines;
    /**
     * Ink bounds of the full text relative to the baseline; top is negative above it, so -top +
     * bottom is the ink height.
     */
    private Rect textBounds;
    private TextPaint textPaint;
    private float lineSpacingAdd = 0f;
    private float lineSpacingScale = 1f;

    public NoPaddingTextView(Context context) {
        super(context);
        initPaint(context, null);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context, attrs);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs);
    }

    /**
     * init paint and text bounds
     */
    private void initPaint(Context context, AttributeSet attrs) {
        textPaint = getPaint();
        textBounds = new Rect();
        // Read only at construction, so later line-spacing changes are not reflected in these
        // fields.
        lineSpacingAdd = getLineSpacingExtra();
        lineSpacingScale = getLineSpacingMultiplier();

    }

    /**
     * Cache the width of the current layout.
     */
    private void cacheLayoutWidth(Layout layout) {
        layoutWidth = layout.getWidth();
    }

    /**
     * Split the text into one string per layout line.
     */
    private void splitLines(Layout layout) {
        lines = new String[layout.getLineCount()];
        for (int i = 0; i < layout.getLineCount(); i++) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            // Each substring ends at getLineEnd, so it keeps the line's trailing space or newline.
            lines[i] = getText().subSequence(start, end).toString();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = -textBounds.top + textBounds.bottom;
        // Extra spacing scaled by the multiplier, e.g. an extra of 4 with a multiplier of 1.5
        // gives 6.
        float sp = lineSpacingAdd * lineSpacingScale;
        for (int i = 0; i < lines.length; i++) {
            // Baselines sit -top below each line's top: with ink top -20, bottom 5 (h 25) and sp
            // 6, they fall at 20, 51 and 82. x is always 0.
            canvas.drawText(lines[i], 0, (h + sp) * i - textBounds.top, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        if (layout != null) {
            String strText = TextUtils.isEmpty(getText()) ? "" : getText().toString();
            int textLength = strText.length();
            // Bounds are taken over the whole text at once, so every line gets the same ink height
            // whatever its own glyphs.
            textPaint.getTextBounds(strText, 0, textLength, textBounds);
            // Size and color are set after the bounds are taken, so they affect drawing, not this
            // measurement.
            textPaint.setTextSize(getTextSize());
            textPaint.setColor(getCurrentTextColor());
            splitLines(layout);
            int textHeight = -textBounds.top + textBounds.bottom;
            cacheLayoutWidth(layout);
            int[] measuredSize = computeMeasuredSize(widthMeasureSpec, heightMeasureSpec, layoutWidth, layout.getLineCount(), textHeight);
            setMeasuredDimension(measuredSize[0], measuredSize[1]);
        }
    }

    /**
     * Return measured size of view.
     *
     * @return 2 items array -> [width, height]
     */
    private int[] computeMeasuredSize(int widthMeasureSpec, int heightMeasureSpec, int layoutWidth, int lineCount, int textHeight) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int measuredWidth = 0;
        int measuredHeight = 0;

        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = width;
        } else {
            // When the width is not EXACTLY, it is the layout width minus the ink's left offset.
            measuredWidth = layoutWidth - textBounds.left;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = height;
        } else {
            if (lineCount > 1) {
                // Three lines with ink height 25 and spacing 6 give 6*2 + 25*3 = 87; the spacing
                // product is truncated to int.
                measuredHeight = (int) (lineSpacingAdd * lineSpacingScale * (lineCount - 1)) + textHeight * lineCount;
            } else {
                // A single line gets no spacing added.
                measuredHeight = textHeight * lineCount;
            }
        }
        return new int[]{measuredWidth, measuredHeight};
    }

}
