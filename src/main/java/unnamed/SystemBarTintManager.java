/*
 * On KitKat and later, reads whether the activity's theme or window flags request a translucent
 * status or navigation bar, and adds plain views into the window's decor view behind those bars so
 * a tint can show through. Sizes and placement come from SystemBarConfig, which is built from the
 * same two flags. Both views start hidden; setStatusBarVisible and setStatusBarBackground act only
 * on the status view, and only when status translucency was found. A static block reads a system
 * property by reflection when the class loads.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

public class SystemBarTintManager {
    /**
     * Holds the system property read below; null before KitKat or when the reflective lookup fails
     * in any way.
     */
    static String mainKeysProperty;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            try {
                Method declaredMethod = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
                declaredMethod.setAccessible(true);
                mainKeysProperty = (String) declaredMethod.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                mainKeysProperty = null;
            }
    }

    private View navBarView;
    private View statusBarView;
    private boolean translucentStatus;
    private boolean translucentNavigation;
    private final SystemBarConfig config;
    private boolean visible;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public SystemBarTintManager(Context context) {
        Window window = ((Activity) context).getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        // Translucency is on if either the theme attribute or the window flag asks for it; below
        // KitKat both stay false and no views are added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TypedArray attrs = context.obtainStyledAttributes(new int[]{android.R.attr.windowTranslucentStatus
                    , android.R.attr.windowTranslucentNavigation});
            try {
                this.translucentStatus = attrs.getBoolean(0, false);
                this.translucentNavigation = attrs.getBoolean(1, false);
            } finally {
                // The TypedArray must be recycled even when reading throws.
                attrs.recycle();
            }
            WindowManager.LayoutParams params = window.getAttributes();
            if ((params.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0)
                this.translucentStatus = true;
            if ((params.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0)
                this.translucentNavigation = true;
        }
        this.config = new SystemBarConfig(context, this.translucentStatus, this.translucentNavigation);
        // A device without a navigation bar never gets a navigation tint view.
        if (!this.config.hasNavigationBar())
            this.translucentNavigation = false;
        if (this.translucentStatus)
            addStatusBarView(context, decorView);
        if (this.translucentNavigation)
            addNavBarView(context, decorView);
    }

    private void addStatusBarView(Context context, ViewGroup parent) {
        this.statusBarView = new View(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, this.config.getStatusBarHeight());
        params.gravity = Gravity.TOP;
        // When the navigation bar sits at the side, the status view stops short of it by its
        // width.
        if ((this.translucentNavigation) && (!this.config.isNavigationAtBottom()))
            params.rightMargin = this.config.getNavigationBarWidth();
        this.statusBarView.setLayoutParams(params);
        this.statusBarView.setBackgroundColor(-1728053248);
        // Stays hidden until setStatusBarVisible(true).
        this.statusBarView.setVisibility(View.GONE);
        parent.addView(this.statusBarView);
    }

    private void addNavBarView(Context context, ViewGroup parent) {
        this.navBarView = new View(context);
        FrameLayout.LayoutParams params;
        // A bottom bar takes full width at the bar's height; otherwise the view runs full height
        // along the right edge at the bar's width.
        if (this.config.isNavigationAtBottom()) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, this.config.getNavigationBarHeight());
            params.gravity = Gravity.BOTTOM;
        } else {
            params = new FrameLayout.LayoutParams(this.config.getNavigationBarWidth(), FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.RIGHT;
        }
        this.navBarView.setLayoutParams(params);
        this.navBarView.setBackgroundColor(-1728053248);
        this.navBarView.setVisibility(View.GONE);
        parent.addView(this.navBarView);
    }

    public SystemBarConfig getConfig() {
        return this.config;
    }

    public void setStatusBarBackground(int resId) {
        // statusBarView exists only when status translucency is on, so the guard avoids touching a
        // null view.
        if (this.translucentStatus)
            this.statusBarView.setBackgroundResource(resId);
    }

    public void setStatusBarVisible(boolean visible) {
        // The flag is kept even when there is no status view to show.
        this.visible = visible;
        if (this.translucentStatus)
            this.statusBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
