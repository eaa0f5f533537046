// Stand-in for the JiaoZi player fork's JzvdFull: the standard player used for full-page videos.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;

public class JzvdFull extends JzvdStd {
    public JzvdFull(Context context) {
        super(context);
    }

    public JzvdFull(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
