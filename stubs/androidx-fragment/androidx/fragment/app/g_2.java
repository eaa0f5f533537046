// Stand-in for AndroidX's obfuscated FragmentManager name (androidx.fragment.app.g_2): delegates to a real FragmentManager.
package androidx.fragment.app;

import android.os.Bundle;

public final class g_2 {
    final FragmentManager manager;

    public g_2(FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction */
    public m a() {
        return new m(manager.beginTransaction());
    }

    /** saveFragmentInstanceState */
    public Fragment.SavedState a(Fragment fragment) {
        return manager.saveFragmentInstanceState(fragment);
    }

    /** getFragment */
    public Fragment a(Bundle bundle, String key) {
        return manager.getFragment(bundle, key);
    }

    /** putFragment */
    public void a(Bundle bundle, String key, Fragment fragment) {
        manager.putFragment(bundle, key, fragment);
    }
}
