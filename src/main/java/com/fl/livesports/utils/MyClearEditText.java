/*
 * Search field with a search icon on the left and a clear icon on the right; tapping the clear
 * icon empties the text. Text and focus changes call updateClearIcon, which decides which icons
 * are shown. The setCompoundDrawables override keeps references to the last non-null icons, so
 * they can be shown again after being hidden. Touches near the right edge change the clear icon's
 * level and do the clearing.
 */
package com.fl.livesports.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.fl.livesports.R;

//自定义EditText
public class MyClearEditText extends AppCompatEditText {

    /**
     * References kept by the setCompoundDrawables override; passing null there hides an icon
     * without losing it.
     */
    private Drawable searchIcon, clearIcon;
    private Rect bounds;


    public MyClearEditText(Context context) {
        super(context);
        initView();
    }

    public MyClearEditText(Context context, AttributeSet attr) {
        super(context, attr);
        initView();
    }

    public MyClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Empty text removes every compound drawable, and non-empty focused text shows only the clear
     * icon on the right. Non-empty text without focus leaves the drawables as they are.
     */
    private void updateClearIcon() {
        Editable editable = getText();
        String s = editable.toString();
        int length = s.length();
        if (0 == length) {
            setCompoundDrawables(null, null, null, null);
        } else if (hasFocus()){
            setCompoundDrawables(null, null, clearIcon, null);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        clearIcon = null;
        bounds = null;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // hasFocus already reflects the new focus state here; losing focus hides all icons.
        if (hasFocus()) updateClearIcon();
        else setCompoundDrawables(null, null, null, null);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearIcon != null) {
            bounds = clearIcon.getBounds();
            // The hit zone is measured from the right edge. Example: with an icon 40 px wide,
            // drawable padding 16 and right padding 20, offsets below 40 + 8 + 20 = 68 px count as
            // touching the icon.
            int x = (int)event.getX(), w = getWidth(), h = getHeight();
            float y = event.getY();
            int offset = w - x;
            if ( y < h && y > 0 && offset > 0 && offset < (bounds.width() + ((int)getCompoundDrawablePadding() / 2) + getPaddingRight()) ) {
                // Acts only while the clear icon is actually shown, so taps where a hidden icon
                // would be are ignored.
                if (getCompoundDrawables()[2] != null) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Level 1 while pressed and back to 0 on release or when the touch leaves
                        // the zone, giving a level-based drawable a pressed look.
                        clearIcon.setLevel(1);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        setText("");
                        clearIcon.setLevel(0);
                    }
                }
            } else {
                if (clearIcon.getLevel() != 0) {
                    clearIcon.setLevel(0);
                }
            }
        }

        // Every event still reaches the parent class, so cursor placement and focus handling keep
        // working.
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Null arguments leave the stored references unchanged.
        if (right != null) {
            clearIcon = right;
        }
        if (left != null) {
            searchIcon = left;
        }

        super.setCompoundDrawables(left, top, right, bottom);
    }

    private void initView() {
        searchIcon = getResources().getDrawable(R.mipmap.nav_search);
        setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.padding_medium));
        // setCompoundDrawablesWithIntrinsicBounds gives the icons their bounds, which onTouchEvent
        // reads, and passes them through the setCompoundDrawables override, which records
        // clearIcon.
        setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, getResources().getDrawable(R.mipmap.close_edit), null);
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
