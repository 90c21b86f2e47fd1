/*
 * Measures the window's bars once, in the constructor, from framework resources looked up by name
 * and from the theme's actionBarSize, and keeps every value final. The getters return those values
 * or combine them with the two translucency flags, which decide what counts as an inset.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Sizes of the status, action and navigation bars of a window, and the insets that translucent
 * bars leave for the content.
 */
public class SystemBarConfig {
    private final boolean translucentStatus;
    private final boolean translucentNav;
    private final boolean inPortrait;
    private final float smallestWidthDp;
    private final int statusBarHeight;
    private final int actionBarHeight;
    private final boolean hasNavigationBar;
    private final int navigationBarHeight;
    private final int navigationBarWidth;

    public SystemBarConfig(Context context, boolean translucentStatus, boolean translucentNav) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        this.translucentStatus = translucentStatus;
        this.translucentNav = translucentNav;
        this.inPortrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Shortest screen side in dp, the same in either rotation: 1080x1920 px at density 3 gives
        // 360 dp, which is below the 600 dp tablet mark.
        this.smallestWidthDp = Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
        this.statusBarHeight = dimension(res, "status_bar_height");
        TypedValue tv = new TypedValue();
        // 0 when the theme has no actionBarSize, so the top inset then holds only the status bar.
        this.actionBarHeight = context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)
                ? TypedValue.complexToDimensionPixelSize(tv.data, dm) : 0;
        int showNavId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // A missing resource (id 0) counts as no navigation bar.
        boolean showNav = showNavId != 0 && res.getBoolean(showNavId);
        // qemu.hw.mainkeys overrides the resource: "1" means hardware keys, "0" an on-screen bar.
        if ("1".equals(SystemBarTintManager.mainKeysProperty))
            showNav = false;
        else if ("0".equals(SystemBarTintManager.mainKeysProperty))
            showNav = true;
        this.hasNavigationBar = showNav;
        // Landscape has its own height resource; with no navigation bar, height and width both
        // stay 0, so the bottom inset is 0.
        this.navigationBarHeight = showNav ? dimension(res,
                inPortrait ? "navigation_bar_height" : "navigation_bar_height_landscape") : 0;
        this.navigationBarWidth = showNav ? dimension(res, "navigation_bar_width") : 0;
    }

    private static int dimension(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier gives 0 for a name the platform lacks, and that is returned as 0 rather
        // than passed to getDimensionPixelSize.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public boolean hasNavigationBar() {
        return hasNavigationBar;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    /** Phones put the navigation bar at the side in landscape; tablets (600 dp) keep it at the bottom. */
    public boolean isNavigationAtBottom() {
        return smallestWidthDp >= 600 || inPortrait;
    }

    public int getNavigationBarWidth() {
        return navigationBarWidth;
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    public int getPixelInsetTop(boolean withActionBar) {
        // Example: translucent status with a 72 px status bar and a 168 px action bar gives 240
        // with the action bar and 72 without; with opaque status it gives 168 or 0.
        return (translucentStatus ? statusBarHeight : 0) + (withActionBar ? actionBarHeight : 0);
    }

    public int getPixelInsetBottom() {
        // A side navigation bar (phone in landscape) takes width, not height, so it adds nothing
        // at the bottom.
        return translucentNav && isNavigationAtBottom() ? navigationBarHeight : 0;
    }
}
