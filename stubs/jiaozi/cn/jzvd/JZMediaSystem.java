// Stand-in for JiaoZi player's JZMediaSystem: plays the data source with android.media.MediaPlayer.
package cn.jzvd;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.view.Surface;

public class JZMediaSystem extends JZMediaInterface {
    private MediaPlayer player;
    private boolean prepared;

    public JZMediaSystem(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void prepare() {
        // The player is built and prepared on the calling thread, unlike JiaoZi's JZMediaSystem,
        // which does this on its own handler thread and posts callbacks to the main thread.
        release();
        player = new MediaPlayer();
        try {
            player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    jzvd.onPrepared();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    jzvd.onAutoCompletion();
                }
            });
            // No size, info, buffering or seek listeners are set, unlike JiaoZi, so only prepared,
            // completion and error reach the player.
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    jzvd.onError();
                    return true;
                }
            });
            player.setDataSource(String.valueOf(jzvd.jzDataSource.getCurrentUrl()));
            player.prepareAsync();
        } catch (Exception e) {
            jzvd.onError();
        }
    }

    @Override
    public void start() {
        if (player != null && prepared) {
            player.start();
        }
    }

    @Override
    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        if (player != null && prepared) {
            player.seekTo((int) time);
        }
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public long getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    @Override
    public void setSurface(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
        }
    }
}
