// Stand-in for ijkplayer's MediaController widget: a plain container laid over the VideoView stand-in.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
