// Stand-in for the JiaoZi video player's JzvdStd (the app's fork): adds the buy layer that ends a restricted preview, the duration label, the network tip, the pause ad and a completion listener.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fl.livesports.R;

public class JzvdStd extends Jzvd {
    public interface OnAutoCompleteListener {
        void onAutoComplete();
    }

    /** Duration label. */
    public TextView ui_time;
    /** Shown when playing starts off Wi-Fi. */
    public TextView mobile_net_tip;
    /** Buy layer, shown when a restricted preview ends. */
    public FrameLayout gotobuy_frame;
    public TextView goto_buy_title;
    public LinearLayout goto_center;
    /** Buy button on the buy layer. */
    public TextView goto_buy_btn;
    /** Share button. */
    public ImageView share;
    /** Flag the host sets while its detail page plays (obfuscated name). */
    public boolean G1;

    private final ImageView advImg;
    private boolean advSet;
    private boolean restricted;
    private int freeTime;
    private OnAutoCompleteListener autoCompleteListener;

    public JzvdStd(Context context) {
        this(context, null);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        ui_time = findViewById(R.id.ui_time);
        mobile_net_tip = findViewById(R.id.mobile_net_tip);
        gotobuy_frame = findViewById(R.id.gotobuy_frame);
        goto_buy_title = findViewById(R.id.goto_buy_title);
        goto_center = findViewById(R.id.goto_center);
        goto_buy_btn = findViewById(R.id.goto_buy_btn);
        share = findViewById(R.id.share);
        advImg = findViewById(R.id.adv_img);
    }

    @Override
    public void setUp(String url, String title, int screen, Class<?> mediaInterfaceClass) {
        restricted = false;
        freeTime = 0;
        super.setUp(url, title, screen, mediaInterfaceClass);
    }

    /** Sets up a source; with type 1 only the first freeTime seconds play before the buy layer shows. */
    public void setUp(String url, String title, int freeTime, int type, Class<?> mediaInterfaceClass) {
        setUp(url, title, SCREEN_NORMAL, mediaInterfaceClass);
        this.freeTime = freeTime;
        this.restricted = type == 1;
    }

    public void setDuration(String duration) {
        ui_time.setText(duration);
    }

    public void setAutoCompleteListener(OnAutoCompleteListener listener) {
        autoCompleteListener = listener;
    }

    /** Ad image shown while paused. */
    public void setAdvImg(String url) {
        advSet = true;
        Glide.with(getContext()).load(url).into(advImg);
    }

    public void setAdvGifImg(String url) {
        advSet = true;
        Glide.with(getContext()).asGif().load(url).into(advImg);
    }

    @Override
    public void startVideo() {
        if (jzDataSource != null) {
            mobile_net_tip.setVisibility(JZUtils.isWifiConnected(getContext()) ? View.GONE : View.VISIBLE);
        }
        super.startVideo();
    }

    @Override
    protected boolean blocked() {
        if (!restricted) {
            return false;
        }
        long position = mediaInterface == null ? 0 : mediaInterface.getCurrentPosition();
        if (position >= freeTime * 1000L) {
            gotobuy_frame.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    protected void onProgress(long position) {
        if (restricted && position >= freeTime * 1000L) {
            pauseVideo();
            gotobuy_frame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void pauseVideo() {
        super.pauseVideo();
        if (advSet && state == STATE_PAUSE) {
            advImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void resumeVideo() {
        advImg.setVisibility(View.GONE);
        super.resumeVideo();
    }

    @Override
    protected void onComplete() {
        if (autoCompleteListener != null) {
            autoCompleteListener.onAutoComplete();
        }
    }
}
