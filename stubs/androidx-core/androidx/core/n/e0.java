// Stand-in for AndroidX's obfuscated ViewCompat name (androidx.core.n.e0): forwards to androidx.core.view.ViewCompat.
package androidx.core.n;

import android.view.View;

import androidx.core.view.ViewCompat;

public class e0 extends ViewCompat {
    @SuppressWarnings("deprecation")
    protected e0() {
    }

    /** setOnApplyWindowInsetsListener */
    public static void a(View view, x listener) {
        ViewCompat.setOnApplyWindowInsetsListener(view, listener);
    }
}
