// Stand-in for the JiaoZi video player's Jzvd (the app's fork): keeps its url, title, state and full-screen flag, plays through a JZMediaInterface; static calls act on the current player.
package cn.jzvd;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fl.livesports.R;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class Jzvd extends FrameLayout implements View.OnClickListener {
    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULLSCREEN = 1;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_AUTO_COMPLETE = 6;
    public static final int STATE_ERROR = 7;

    /** The player now playing. */
    public static Jzvd CURRENT_JZVD;
    /** Whether a player resumes a url where it was left. */
    public static boolean SAVE_PROGRESS = true;
    /**
     * Positions live only in this in-memory map and last only as long as the process, unlike
     * JiaoZi, which saves them in SharedPreferences.
     */
    private static final Map<Object, Long> PROGRESS = new HashMap<>();
    private static int videoImageDisplayType;
    private static boolean playingWhenPaused;

    public int state = STATE_NORMAL;
    /** Screen: SCREEN_NORMAL or SCREEN_FULLSCREEN. */
    public int screen = SCREEN_NORMAL;
    /** Position of this player in its list, -1 when not in one. */
    public int positionInList = -1;
    public JZDataSource jzDataSource;
    /** Poster image. */
    public ImageView posterImageView;
    /** Start / pause button. */
    public ImageView startButton;
    public JZMediaInterface mediaInterface;

    private Class<?> mediaInterfaceClass = JZMediaSystem.class;
    private final TextView titleView;
    private final View loading;
    private final View retry;
    private final View back;
    private final View fullscreen;
    private final View topBar;
    private final ViewGroup surfaceContainer;
    private TextureView textureView;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_PLAYING && mediaInterface != null) {
                // Only the position is passed, unlike JiaoZi's onProgress, which also takes a
                // percent and the duration.
                onProgress(mediaInterface.getCurrentPosition());
                handler.postDelayed(this, 300);
            }
        }
    };

    public Jzvd(Context context) {
        this(context, null);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.jz_layout_std, this);
        surfaceContainer = findViewById(R.id.jz_surface_container);
        posterImageView = findViewById(R.id.coverImage);
        startButton = findViewById(R.id.jz_start);
        titleView = findViewById(R.id.jz_title);
        loading = findViewById(R.id.jz_loading);
        retry = findViewById(R.id.retry_btn);
        back = findViewById(R.id.back);
        fullscreen = findViewById(R.id.jz_fullscreen);
        topBar = findViewById(R.id.jz_top_bar);
        startButton.setOnClickListener(this);
        retry.setOnClickListener(this);
        back.setOnClickListener(this);
        fullscreen.setOnClickListener(this);
        updateUi();
    }

    // --- static calls on the current player

    private static void setCurrent(Jzvd jzvd) {
        CURRENT_JZVD = jzvd;
    }

    public static void releaseAllVideos() {
        if (CURRENT_JZVD != null) {
            CURRENT_JZVD.reset();
        }
        setCurrent(null);
    }

    /** Leaves full screen if the current player is in it; true when the back press was used so. */
    public static boolean backPress() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.screen == SCREEN_FULLSCREEN) {
            CURRENT_JZVD.gotoNormal();
            return true;
        }
        return false;
    }

    /** Pauses the current player (host paused). */
    public static void goOnPlayOnPause() {
        // Only a playing player is paused, and others are left as they are, unlike JiaoZi, which
        // releases a player that is idle, complete or in error at this call.
        playingWhenPaused = false;
        if (CURRENT_JZVD != null && CURRENT_JZVD.state == STATE_PLAYING) {
            playingWhenPaused = true;
            CURRENT_JZVD.pauseVideo();
        }
    }

    /** Resumes the current player if goOnPlayOnPause() paused it. */
    public static void goOnPlayOnResume() {
        if (playingWhenPaused && CURRENT_JZVD != null && CURRENT_JZVD.state == STATE_PAUSE) {
            CURRENT_JZVD.resumeVideo();
        }
        playingWhenPaused = false;
    }

    /** How posters fill the player: 1 stretches, 2 crops, others fit. */
    public static void setVideoImageDisplayType(int type) {
        // The type is read only at the next setUp and sets just the poster's scale type, unlike
        // JiaoZi, where it sizes the video view itself.
        videoImageDisplayType = type;
    }

    // --- set up and start

    public void setUp(String url, String title, int screen) {
        setUp(url, title, screen, JZMediaSystem.class);
    }

    public void setUp(String url, String title, int screen, Class<?> mediaInterfaceClass) {
        if (this == CURRENT_JZVD && jzDataSource != null && jzDataSource.containsTheUrl(url) && state != STATE_NORMAL) {
            return;
        }
        if (this == CURRENT_JZVD) {
            releaseAllVideos();
        }
        jzDataSource = new JZDataSource(url, title);
        this.mediaInterfaceClass = mediaInterfaceClass;
        this.screen = screen;
        titleView.setText(title);
        posterImageView.setScaleType(videoImageDisplayType == 1 ? ImageView.ScaleType.FIT_XY
                : videoImageDisplayType == 2 ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        state = STATE_NORMAL;
        updateUi();
    }

    public void setUp(String url, String title) {
        setUp(url, title, SCREEN_NORMAL);
    }

    /** Starts playing the source set up. */
    public void startVideo() {
        if (jzDataSource == null || jzDataSource.getCurrentUrl() == null || blocked()) {
            return;
        }
        if (CURRENT_JZVD != null && CURRENT_JZVD != this) {
            CURRENT_JZVD.reset();
        }
        // No audio focus is requested and the screen is not kept on, unlike JiaoZi's startVideo,
        // which does both.
        setCurrent(this);
        mediaInterface = createMediaInterface();
        addTextureView();
        state = STATE_PREPARING;
        updateUi();
        mediaInterface.prepare();
    }

    /** Back to the idle look of a set-up player. */
    public void a0() {
        updateUi();
    }

    /** Releases this player. */
    public void b0() {
        reset();
        if (CURRENT_JZVD == this) {
            setCurrent(null);
        }
    }

    public long getCurrentPositionWhenPlaying() {
        if ((state == STATE_PLAYING || state == STATE_PAUSE) && mediaInterface != null) {
            return mediaInterface.getCurrentPosition();
        }
        return 0;
    }

    private JZMediaInterface createMediaInterface() {
        Class<?> type = mediaInterfaceClass != null && JZMediaInterface.class.isAssignableFrom(mediaInterfaceClass)
                ? mediaInterfaceClass : JZMediaSystem.class;
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            Class<?>[] params = constructor.getParameterTypes();
            if (params.length == 1 && params[0].isAssignableFrom(getClass())) {
                try {
                    constructor.setAccessible(true);
                    return (JZMediaInterface) constructor.newInstance(this);
                } catch (ReflectiveOperationException e) {
                    break;
                }
            }
        }
        // Falls back to JZMediaSystem when no one-argument constructor fits or building fails,
        // unlike JiaoZi, which calls getConstructor(Jzvd.class) and has no such fallback.
        return new JZMediaSystem(this);
    }

    private void addTextureView() {
        if (textureView != null) {
            surfaceContainer.removeView(textureView);
        }
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (mediaInterface != null) {
                    mediaInterface.setSurface(new Surface(surface));
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        surfaceContainer.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // --- engine callbacks

    public void onPrepared() {
        if (mediaInterface == null) {
            return;
        }
        state = STATE_PLAYING;
        Long saved = PROGRESS.get(jzDataSource.getCurrentUrl());
        if (SAVE_PROGRESS && saved != null && saved > 0) {
            mediaInterface.seekTo(saved);
        }
        mediaInterface.start();
        updateUi();
        handler.post(progressTick);
    }

    public void onAutoCompletion() {
        PROGRESS.remove(jzDataSource.getCurrentUrl());
        handler.removeCallbacks(progressTick);
        state = STATE_AUTO_COMPLETE;
        updateUi();
        onComplete();
    }

    public void onError() {
        handler.removeCallbacks(progressTick);
        if (mediaInterface != null) {
            mediaInterface.release();
            mediaInterface = null;
        }
        state = STATE_ERROR;
        updateUi();
    }

    /** Called about every 300 ms while playing. */
    protected void onProgress(long position) {
    }

    protected void onComplete() {
    }

    /** Whether playing is refused now (a subclass's gate). */
    protected boolean blocked() {
        return false;
    }

    protected void pauseVideo() {
        if (state == STATE_PLAYING && mediaInterface != null) {
            mediaInterface.pause();
            state = STATE_PAUSE;
            handler.removeCallbacks(progressTick);
            updateUi();
        }
    }

    protected void resumeVideo() {
        if (state == STATE_PAUSE && mediaInterface != null && !blocked()) {
            mediaInterface.start();
            state = STATE_PLAYING;
            updateUi();
            handler.post(progressTick);
        }
    }

    /** Stops and releases the engine, keeping the source; back to STATE_NORMAL. */
    public void reset() {
        handler.removeCallbacks(progressTick);
        if (mediaInterface != null) {
            if (SAVE_PROGRESS && (state == STATE_PLAYING || state == STATE_PAUSE)) {
                PROGRESS.put(jzDataSource.getCurrentUrl(), mediaInterface.getCurrentPosition());
            }
            mediaInterface.release();
            mediaInterface = null;
        }
        if (textureView != null) {
            surfaceContainer.removeView(textureView);
            textureView = null;
        }
        if (screen == SCREEN_FULLSCREEN) {
            gotoNormal();
        }
        state = STATE_NORMAL;
        updateUi();
    }

    protected void updateUi() {
        boolean playing = state == STATE_PLAYING;
        posterImageView.setVisibility(state == STATE_PLAYING || state == STATE_PAUSE ? GONE : VISIBLE);
        startButton.setVisibility(state == STATE_PREPARING || state == STATE_ERROR ? GONE : VISIBLE);
        startButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        loading.setVisibility(state == STATE_PREPARING ? VISIBLE : GONE);
        retry.setVisibility(state == STATE_ERROR ? VISIBLE : GONE);
        back.setVisibility(screen == SCREEN_FULLSCREEN ? VISIBLE : GONE);
        topBar.setVisibility(screen == SCREEN_FULLSCREEN ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            if (state == STATE_PLAYING) {
                pauseVideo();
            } else if (state == STATE_PAUSE) {
                resumeVideo();
            } else {
                startVideo();
            }
        } else if (v == retry) {
            startVideo();
        } else if (v == back) {
            backPress();
        } else if (v == fullscreen) {
            if (screen == SCREEN_FULLSCREEN) {
                gotoNormal();
            } else {
                gotoFullscreen();
            }
        }
    }

    // --- full screen: the player moves into the window's decor view and back

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void gotoFullscreen() {
        Activity activity = activity();
        if (activity == null || screen == SCREEN_FULLSCREEN || !(getParent() instanceof ViewGroup)) {
            return;
        }
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        // Nothing is left in the old slot and the system bars stay shown, unlike JiaoZi, which
        // puts a clone player there and hides the status bar and system UI.
        normalParent.removeView(this);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        screen = SCREEN_FULLSCREEN;
        updateUi();
    }

    public void gotoNormal() {
        Activity activity = activity();
        screen = SCREEN_NORMAL;
        if (normalParent != null) {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            normalParent.addView(this, normalIndex, normalParams);
            normalParent = null;
        }
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        updateUi();
    }
}
