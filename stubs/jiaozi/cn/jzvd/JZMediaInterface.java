// Stand-in for JiaoZi player's JZMediaInterface: the engine a player drives; subclasses take a (Jzvd) constructor.
package cn.jzvd;

import android.view.Surface;

/**
 * Declares no setVolume, unlike JiaoZi's JZMediaInterface, whose engines must also implement it.
 */
public abstract class JZMediaInterface {
    public final Jzvd jzvd;

    public JZMediaInterface(Jzvd jzvd) {
        this.jzvd = jzvd;
    }

    /** Opens jzvd.jzDataSource; reports back through jzvd.onPrepared / onError. */
    public abstract void prepare();

    public abstract void start();

    public abstract void pause();

    public abstract boolean isPlaying();

    public abstract void seekTo(long time);

    public abstract void release();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setSurface(Surface surface);
}
