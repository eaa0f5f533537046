// Stand-in for AndroidX's obfuscated FragmentPagerAdapter name (androidx.fragment.app.k): extends the real one; a(position) is getItem.
package androidx.fragment.app;

public abstract class k extends FragmentPagerAdapter {
    public k(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @SuppressWarnings("deprecation")
    public k(g_2 fm) {
        super(fm.manager);
    }

    public abstract Fragment a(int position);

    @Override
    public Fragment getItem(int position) {
        return a(position);
    }
}
