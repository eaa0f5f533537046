// Stand-in for AndroidX's obfuscated WindowInsetsCompat name (androidx.core.n.n0): extends androidx.core.view.WindowInsetsCompat.
package androidx.core.n;

import androidx.core.view.WindowInsetsCompat;

public class n0 extends WindowInsetsCompat {
    public n0(WindowInsetsCompat insets) {
        super(insets);
    }

    /** consumeSystemWindowInsets */
    @SuppressWarnings("deprecation")
    public n0 c() {
        return new n0(consumeSystemWindowInsets());
    }
}
