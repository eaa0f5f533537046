// Stand-in for AndroidX's obfuscated FragmentStatePagerAdapter name (androidx.fragment.app.l): extends the real one; a(position) is getItem.
package androidx.fragment.app;

public abstract class l extends FragmentStatePagerAdapter {
    public l(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @SuppressWarnings("deprecation")
    public l(g_2 fm) {
        super(fm.manager);
    }

    public abstract Fragment a(int position);

    @Override
    public Fragment getItem(int position) {
        return a(position);
    }
}
