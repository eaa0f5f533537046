// Stand-in for androidx.recyclerview.widget.ListUpdateCallback under its obfuscated name t: forwards to the real one.
package androidx.recyclerview.widget;

public interface t extends ListUpdateCallback {
    void b(int position, int count);

    void c(int position, int count);

    void a(int fromPosition, int toPosition);

    void a(int position, int count, Object payload);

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
