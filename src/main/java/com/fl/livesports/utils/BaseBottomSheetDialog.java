/*
 * Bottom sheet dialog fragment that, each time it starts, sizes its sheet container to getHeight,
 * uses the same value as the peek height and opens fully expanded with a custom animation theme;
 * subclasses override getHeight to change the size.
 */
package com.fl.livesports.utils;

import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.fl.livesports.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class BaseBottomSheetDialog extends BottomSheetDialogFragment {

    /**
     * Stays null until onStart finds the sheet container; subclasses can use it after that to
     * change the sheet's state.
     */
    public BottomSheetBehavior<FrameLayout> sheetBehavior;
    private FrameLayout sheetView;

    @Override
    public void onStart() {
        super.onStart();
        // The Material dialog's sheet container exists only once the dialog content is set up,
        // which is why the lookup happens in onStart and is null-checked.
        sheetView = (FrameLayout) ((BottomSheetDialog) getDialog()).findViewById(R.id.design_bottom_sheet);
        if (sheetView != null) {
            CoordinatorLayout.LayoutParams gPar = (CoordinatorLayout.LayoutParams) sheetView.getLayoutParams();
            gPar.height = getHeight();
            sheetView.setLayoutParams(gPar);
            sheetBehavior = BottomSheetBehavior.from(sheetView);
            // A peek height equal to the full height makes the collapsed and expanded positions
            // match, so the sheet does not rest halfway.
            sheetBehavior.setPeekHeight(getHeight());
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Defaults to the full display height in pixels.
     */
    protected int getHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    @Override
    public int getTheme() {
        return R.style.basedialog_anim_style;
    }
}
