// Stand-in for NetEase IM UI kit (com.netease.nim.uikit), not served: one progress dialog at a time.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

@SuppressWarnings("deprecation")
public final class DialogMaker {
    private static ProgressDialog dialog;

    private DialogMaker() {
    }

    public static ProgressDialog showProgressDialog(Context context, String title, String message, boolean cancelable,
            DialogInterface.OnCancelListener listener) {
        // Each call here dismisses and replaces the dialog, while the NIM kit keeps and reuses its
        // dialog when the context is the same.
        dismissProgressDialog();
        dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(listener);
        dialog.show();
        return dialog;
    }

    public static void updateLoadingMessage(String message) {
        if (dialog != null && dialog.isShowing()) {
            dialog.setMessage(message);
        }
    }

    public static void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
