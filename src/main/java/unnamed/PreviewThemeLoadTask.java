package unnamed;

import android.os.AsyncTask;
import android.os.SystemClock;

import java.io.File;
import java.util.ArrayList;

import me.belrinia.android.R;
import me.belrinia.android.service.AssertService;
import me.belrinia.android.ui.VideoMediaPreview;
import me.belrinia.android.video.POThemeSingle;

/**
 * Loads the MV themes and filters of the preview screen in the background, builds both rows and
 * clicks the selected tile (the first one by default).
 */
public class PreviewThemeLoadTask extends AsyncTask<Void, Void, File> {
    final VideoMediaPreview activity;

    public PreviewThemeLoadTask(VideoMediaPreview activity) {
        this.activity = activity;
    }

    @Override
    protected File doInBackground(Void... params) {
        // Wait until the asset service has unpacked the themes
        while (AssertService.isRunning()) {
            SystemClock.sleep(500);
        }
        File themeDir = VideoMediaPreview.getThemeDir(activity);
        File rootDir = ThemeLoader.getThemeRootDir(activity, themeDir);
        if (rootDir != null) {
            VideoMediaPreview.setThemeList(activity, ThemeLoader.parseThemeList(activity, themeDir, "MusicVideoAssets", R.raw.themepath));
            POThemeSingle empty = ThemeLoader.parseTheme(themeDir, new File(themeDir, "Empty"));
            if (empty != null) {
                VideoMediaPreview.getThemeList(activity).add(0, empty);
            }
        }
        VideoMediaPreview.setFilterList(activity, ThemeLoader.parseThemeList(activity, themeDir, "FilterAssets", R.raw.filterpath));
        // The author mark laid over the last second of an MV theme.
        VideoMediaPreview.setLogoPath(activity, new File(themeDir, "Common/logo.png").getAbsolutePath());
        return rootDir;
    }

    @Override
    protected void onPostExecute(File result) {
        ArrayList<POThemeSingle> themes = VideoMediaPreview.getThemeList(activity);
        if (result == null || activity.isFinishing() || themes == null || themes.size() <= 1) {
            return;
        }
        int selected = 0;
        String id = VideoMediaPreview.getSelectedTheme(activity) != null ? VideoMediaPreview.getSelectedTheme(activity).themeName : "";
        VideoMediaPreview.getFirstThemeGroup(activity).removeAllViews();
        for (int i = 0; i < themes.size(); i++) {
            VideoMediaPreview.createThemeViewFor(activity, themes.get(i), -1);
            if (!AppUtils.isBlank(id) && AppUtils.equalsIgnoreNull(themes.get(i).themeName, id)) {
                selected = i;
            }
        }
        VideoMediaPreview.getSecondThemeGroup(activity).removeAllViews();
        for (POThemeSingle filter : VideoMediaPreview.getFilterList(activity)) {
            VideoMediaPreview.createThemeViewIn(activity, VideoMediaPreview.getSecondThemeGroup(activity), filter, -1);
        }
        // Cleared so the click listener applies the theme again.
        VideoMediaPreview.setSelectedTheme(activity, null);
        VideoMediaPreview.getFirstThemeGroup(activity).getChildAt(selected).performClick();
    }
}
