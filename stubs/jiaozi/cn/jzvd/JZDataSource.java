// Stand-in for JiaoZi player's JZDataSource (fork): the url and title a player plays.
package cn.jzvd;

/**
 * Holds one url, unlike JiaoZi's JZDataSource, which keeps a map of urls and an index into it.
 */
public class JZDataSource {
    public Object url;
    public String title;

    public JZDataSource(Object url, String title) {
        this.url = url;
        this.title = title;
    }

    /** Whether this source plays the given url. */
    public boolean containsTheUrl(Object other) {
        return url != null && url.equals(other);
    }

    /** The url now played. */
    public Object getCurrentUrl() {
        return url;
    }
}
