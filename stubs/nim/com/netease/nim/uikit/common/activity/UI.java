// Stand-in for NetEase IM UI kit (com.netease.nim.uikit), not served: the kit's base activity, with a main-thread handler.
package com.netease.nim.uikit.common.activity;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

public abstract class UI extends AppCompatActivity {
    private Handler handler;

    protected final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
