/*
 * Loads editor themes and filters in the background, then builds their views on the UI thread.
 * loadThemes waits for AssertService, parses the theme and filter lists into the fragment and
 * resolves the theme path. The theme root directory it returns gates onThemesLoaded, which
 * rebuilds both layouts and clicks the theme to select, letting ThemeClickListener apply it.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.SystemClock;

import java.io.File;
import java.util.Iterator;

import me.belrinia.android.R;
import me.belrinia.android.fragments.Mp4EditerFragment;
import me.belrinia.android.service.AssertService;
import me.belrinia.android.video.POThemeSingle;

public class ThemeLoadTask extends AsyncTask {
    final Mp4EditerFragment fragment;

    public ThemeLoadTask(Mp4EditerFragment mp4EditerFragment) {
        this.fragment = mp4EditerFragment;
    }

    protected File loadThemes(Void... params) {
        // Wait until the asset service has finished its work
        while (AssertService.isRunning()) {
            // Polls every 500 ms on the background thread, so loading waits as long as the service
            // runs.
            SystemClock.sleep(500);
        }
        DebugLog.log("mThemeCacheDir----" + Mp4EditerFragment.getThemeCacheDir(fragment).getAbsolutePath());
        File rootDir = ThemeLoader.getThemeRootDir(fragment.getActivity(), Mp4EditerFragment.getThemeCacheDir(fragment));
        // Without a theme root no theme list is set, and onThemesLoaded later skips the UI because
        // it receives null.
        if (rootDir != null) {
            Mp4EditerFragment.setThemeList(fragment, ThemeLoader.parseThemeList(fragment.getActivity(), Mp4EditerFragment.getThemeCacheDir(fragment), "MusicVideoAssets", R.raw.themepath));
            POThemeSingle empty = ThemeLoader.parseTheme(Mp4EditerFragment.getThemeCacheDir(fragment), new File(Mp4EditerFragment.getThemeCacheDir(fragment), "Empty"));
            if (empty != null) {
                // The "Empty" theme, when it parses, is placed first, ahead of the listed themes.
                Mp4EditerFragment.getThemeList(fragment).add(0, empty);
            }
        }
        // Filters are parsed whether or not a theme root exists.
        Mp4EditerFragment.setFilterList(fragment, ThemeLoader.parseThemeList(fragment.getActivity(), Mp4EditerFragment.getThemeCacheDir(fragment), "FilterAssets", R.raw.filterpath));
        Mp4EditerFragment.setThemePath(fragment, ThemeLoader.resolvePath(Mp4EditerFragment.getThemeCacheDir(fragment), fragment.getString(R.string.download_url, fragment.getString(R.string.package_name)), false));
        return rootDir;
    }

    protected void onThemesLoaded(File result) {
        int selected = 0;
        super.onPostExecute(result);
        // Views are rebuilt only with a root, a live activity and more than one theme, so not when
        // the list holds just Empty.
        if (result != null && !fragment.getActivity().isFinishing() && Mp4EditerFragment.getThemeList(fragment) != null && Mp4EditerFragment.getThemeList(fragment).size() > 1) {
            Mp4EditerFragment.getThemeLayout(fragment).removeAllViews();
            String id = "";
            if (Mp4EditerFragment.getSelectedTheme(fragment) != null) {
                id = Mp4EditerFragment.getSelectedTheme(fragment).themeName;
            }
            Iterator themeIt = Mp4EditerFragment.getThemeList(fragment).iterator();
            int index = 0;
            while (themeIt.hasNext()) {
                POThemeSingle single = (POThemeSingle) themeIt.next();
                Mp4EditerFragment.addThemeView(fragment, single, -1);
                // The last matching name wins. With [Empty, A, B] and B the current theme, selected becomes 2.
                if (!AppUtils.isBlank(id) && AppUtils.equalsIgnoreNull(single.themeName, id)) {
                    selected = index;
                }
                index++;
            }
            Mp4EditerFragment.getFilterLayout(fragment).removeAllViews();
            Iterator filterIt = Mp4EditerFragment.getFilterList(fragment).iterator();
            while (filterIt.hasNext()) {
                Mp4EditerFragment.addThemeViewTo(fragment, Mp4EditerFragment.getFilterLayout(fragment), (POThemeSingle) filterIt.next(), -1);
            }
            // Clearing the selection lets the click below pass ThemeClickListener's same-name
            // check, so even the already selected theme is applied again.
            Mp4EditerFragment.setSelectedTheme(fragment, null);
            // selected indexes the theme layout's children in list order; with no match it stays
            // 0, the first entry.
            Mp4EditerFragment.getThemeLayout(fragment).getChildAt(selected).performClick();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadThemes((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object obj) {
        onThemesLoaded((File)obj);
    }
}
