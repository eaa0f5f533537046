// Stand-in for AndroidX's obfuscated OnApplyWindowInsetsListener name (androidx.core.n.x): a(view, insets) is onApplyWindowInsets.
package androidx.core.n;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public interface x extends OnApplyWindowInsetsListener {
    n0 a(View view, n0 insets);

    @Override
    default WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return a(view, new n0(insets));
    }
}
