// Stand-in for JPush (cn.jpush.android), not served: the outcome of an alias call.
package cn.jpush.android.api;

/**
 * Unlike the real class, this stub keeps only the alias, with no error code or sequence.
 */
public class JPushMessage {
    private final String alias;

    public JPushMessage(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
