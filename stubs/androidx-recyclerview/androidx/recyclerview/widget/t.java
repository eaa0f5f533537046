// Stand-in for AndroidX's obfuscated ListUpdateCallback name (androidx.recyclerview.widget.t): a/b/c are the real callbacks.
package androidx.recyclerview.widget;

public interface t extends ListUpdateCallback {
    /** onMoved */
    void a(int fromPosition, int toPosition);

    /** onChanged */
    void a(int position, int count, Object payload);

    /** onInserted */
    void b(int position, int count);

    /** onRemoved */
    void c(int position, int count);

    @Override
    default void onInserted(int position, int count) {
        b(position, count);
    }

    @Override
    default void onRemoved(int position, int count) {
        c(position, count);
    }

    @Override
    default void onMoved(int fromPosition, int toPosition) {
        a(fromPosition, toPosition);
    }

    @Override
    default void onChanged(int position, int count, Object payload) {
        a(position, count, payload);
    }
}
