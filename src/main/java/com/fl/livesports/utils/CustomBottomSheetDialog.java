/*
 * Bottom sheet dialog with a configurable window height and peek height that dismisses itself when
 * the sheet is swiped hidden. Values given to the constructors or setters are only stored until
 * onCreate, which applies them once the sheet view exists; setter calls after that apply at once.
 * A value of zero or less keeps the default size.
 */
package com.fl.livesports.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.fl.livesports.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class CustomBottomSheetDialog extends BottomSheetDialog {

    private int mWindowHeight;
    private int mPeekHeight;

    private BottomSheetBehavior mBehavior;

    private Window mWindow;

    private boolean mIsCreated;

    /**
     * On STATE_HIDDEN the dialog is dismissed and the behavior is reset to collapsed, so the sheet
     * does not reopen hidden if the same dialog is shown again.
     */
    private final BottomSheetBehavior.BottomSheetCallback mBottomSheetCallback
            = new  BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    public CustomBottomSheetDialog(@NonNull Context context, int peekHeight, int windowHeight) {
        super(context);
        initParams(peekHeight, windowHeight);
    }

    private void initParams(int peekHeight, int windowHeight) {
        // Dialog creates its window in its constructor, so the window is already available here,
        // before onCreate.
        mWindow = getWindow();
        mWindowHeight = windowHeight;
        mPeekHeight = peekHeight;
    }

    public CustomBottomSheetDialog(@NonNull Context context, int theme, int peekHeight, int windowHeight) {
        super(context, theme);
        initParams(peekHeight, windowHeight);
    }

    public CustomBottomSheetDialog(@NonNull Context context, boolean cancelable,
                                   DialogInterface.OnCancelListener listener, int peekHeight, int windowHeight) {
        super(context, cancelable, listener);
        initParams(peekHeight, windowHeight);
    }

    /**
     * Caches the behavior once the sheet view is found; while the view is absent it returns null
     * and caches nothing, so a later call can try again.
     */
    private BottomSheetBehavior getSheetBehavior() {
        if (mBehavior != null) {
            return mBehavior;
        }
        BottomSheetBehavior behavior = null;

        View bottomSheet = mWindow.findViewById(R.id.design_bottom_sheet);
        if (null == bottomSheet) {
            return null;
        }
        behavior = BottomSheetBehavior.from(bottomSheet);

        mBehavior = behavior;
        return mBehavior;
    }

    private void addCallback() {
        if (getSheetBehavior() == null) {
            return;
        }
        mBehavior.addBottomSheetCallback(mBottomSheetCallback);
    }

    public void setDraggable(boolean draggable) {
    }

    /**
     * The window spans the full width at the given height and is pinned to the bottom of the
     * screen.
     */
    private void applyHeight() {
        if (mWindowHeight <= 0) {
            return;
        }

        mWindow.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, mWindowHeight);
        mWindow.setGravity(Gravity.BOTTOM);
    }

    private void applyPeekHeight() {
        if (mPeekHeight <= 0) {
            return;
        }

        if (getSheetBehavior() == null) {
            return;
        }
        mBehavior.setPeekHeight(mPeekHeight);
    }

    /**
     * Before onCreate the value is only stored; onCreate applies it.
     */
    public void setHeight(int height) {
        mWindowHeight = height;
        if (mIsCreated) {
            applyHeight();
        }
    }

    public void setPeekHeight(int height) {
        mPeekHeight = height;
        if (mIsCreated) {
            applyPeekHeight();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before applying so that setters called from here on take effect immediately;
        // super.onCreate runs first so that the sheet view already exists.
        mIsCreated = true;
        applyPeekHeight();
        applyHeight();
        addCallback();
    }
}
