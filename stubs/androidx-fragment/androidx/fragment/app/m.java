// Stand-in for AndroidX's obfuscated FragmentTransaction name (androidx.fragment.app.m): delegates to a real FragmentTransaction.
package androidx.fragment.app;

public final class m {
    private final FragmentTransaction transaction;

    m(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** add */
    public m a(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    /** remove */
    public m d(Fragment fragment) {
        transaction.remove(fragment);
        return this;
    }

    /** commitNowAllowingStateLoss */
    public void h() {
        transaction.commitNowAllowingStateLoss();
    }
}
