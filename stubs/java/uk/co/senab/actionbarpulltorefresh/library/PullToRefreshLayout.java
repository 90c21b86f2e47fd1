// Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout (uk.co.senab.actionbarpulltorefresh).
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Wraps the pullable views. A downward drag that starts while the view is scrolled to its top
 * shows a header bar; letting go after refreshDistance pixels calls onRefreshStarted and keeps the
 * header in its refreshing state until setRefreshComplete (or setRefreshing(false)).
 */
public class PullToRefreshLayout extends FrameLayout {

    private final List<View> pullableViews = new ArrayList<View>();
    private final int touchSlop;
    private final int refreshDistance;
    private OnRefreshListener listener;
    private LinearLayout header;
    private ProgressBar progressBar;
    private TextView headerText;
    private boolean refreshing;
    private boolean pulling;
    private float downY;
    private View pulledView;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The trigger distance is a fixed 64 dp, e.g. 128 px at density 2, while the library's
        // default is a fraction of the pulled view's height.
        refreshDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    void setup(Activity activity, OnRefreshListener listener, boolean allChildrenArePullable) {
        this.listener = listener;
        if (allChildrenArePullable) {
            for (int i = 0; i < getChildCount(); i++) {
                pullableViews.add(getChildAt(i));
            }
        }
        header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER);
        header.setBackgroundColor(Color.rgb(0x33, 0x99, 0xcc));
        progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        int size = refreshDistance / 2;
        header.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        headerText = new TextView(activity);
        headerText.setTextColor(Color.WHITE);
        headerText.setPadding(size / 2, 0, 0, 0);
        header.addView(headerText);
        header.setVisibility(View.GONE);
        // The header is a child of this layout, whereas the library lays its header over the
        // activity's action bar in the window's decor view.
        addView(header, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, refreshDistance, Gravity.TOP));
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        showHeader(refreshing ? "正在刷新…" : null);
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }

    private void showHeader(String text) {
        if (header == null) {
            return;
        }
        if (text == null) {
            header.setVisibility(View.GONE);
            return;
        }
        // Sits just below the top inset (action bar) that the pullable view keeps as padding.
        header.setTranslationY(pullableViews.isEmpty() ? 0 : pullableViews.get(0).getPaddingTop());
        progressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        headerText.setText(text);
        header.setVisibility(View.VISIBLE);
        header.bringToFront();
    }

    private View pullableViewAt(float x, float y) {
        for (View v : pullableViews) {
            if (v.getVisibility() == View.VISIBLE && (v.getWidth() == 0
                    || (x >= v.getLeft() && x < v.getRight() && y >= v.getTop() && y < v.getBottom()))) {
                return v;
            }
        }
        return null;
    }

    /** True when the drag went down past the touch slop from a view that is at its top. */
    private boolean startsPull(MotionEvent ev) {
        return pulledView != null && ev.getY() - downY > touchSlop && !pulledView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (listener == null || refreshing || !isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulledView = pullableViewAt(ev.getX(), ev.getY());
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && startsPull(ev)) {
                    pulling = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (listener == null || refreshing || !isEnabled()) {
            return super.onTouchEvent(ev);
        }
        float distance = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch (for example an empty list): follow it here.
                downY = ev.getY();
                pulledView = pullableViewAt(ev.getX(), ev.getY());
                pulling = false;
                return pulledView != null;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && startsPull(ev)) {
                    pulling = true;
                }
                if (pulling) {
                    // Only the text changes with the pull distance; the library's default header
                    // instead fills a progress bar as the pull grows.
                    showHeader(distance >= refreshDistance ? "松开刷新" : "下拉刷新");
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pulling) {
                    pulling = false;
                    if (distance >= refreshDistance) {
                        setRefreshing(true);
                        listener.onRefreshStarted(pulledView);
                    } else {
                        showHeader(null);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                showHeader(null);
                return true;
        }
        return true;
    }
}
