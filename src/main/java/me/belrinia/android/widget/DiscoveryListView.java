/*
 * A ListView that intercepts a touch only when ListView's own check and a gesture detector built
 * on this view both say yes.
 */
package me.belrinia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

import unnamed.DiscoveryGestureListener;

/**
 * 发现列表：只拦截以纵向为主的滑动，横向滑动留给ViewPager
 */
public class DiscoveryListView extends ListView {

    private final GestureDetector gestureDetector;

    public DiscoveryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new DiscoveryGestureListener(this));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // && short-circuits, so the detector sees only the events that ListView already wants to
        // intercept.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }
}
