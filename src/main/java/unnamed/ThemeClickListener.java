/*
 * Applies a tapped theme in the video editor. The theme comes from the view's tag and is broadcast
 * to the group's observers. The fragment's selected theme, media theme object, music fields and
 * overlay path are then updated before the preview is replayed. ThemeLoadTask triggers this
 * listener itself to apply the first theme.
 */
package unnamed;

import android.view.View;

import java.io.File;

import me.belrinia.android.fragments.Mp4EditerFragment;
import me.belrinia.android.video.POThemeSingle;
import me.belrinia.android.widget.ThemeGroupLayout;

public class ThemeClickListener implements View.OnClickListener {
    final Mp4EditerFragment fragment;

    public ThemeClickListener(Mp4EditerFragment mp4EditerFragment) {
        this.fragment = mp4EditerFragment;
    }

    @Override
    public void onClick(View view) {
        POThemeSingle theme = (POThemeSingle) view.getTag();
        // Nothing happens without a theme tag, a media object or a non-blank theme path, or when
        // the tapped theme's name matches the selected one; ThemeLoadTask clears the selection
        // first so its click passes that last test.
        if (theme != null && Mp4EditerFragment.getMediaObject(fragment) != null && !AppUtils.isBlank(Mp4EditerFragment.getThemePath(fragment)) && (Mp4EditerFragment.getSelectedTheme(fragment) == null || !AppUtils.equalsIgnoreNull(Mp4EditerFragment.getSelectedTheme(fragment).themeName, theme.themeName))) {
            ((ThemeGroupLayout) view.getParent()).observable.notifyObservers(theme.themeName);
            Mp4EditerFragment.setSelectedTheme(fragment, theme);
            if (Mp4EditerFragment.getMediaObject(fragment).mThemeObject == null) {
                // The theme object is created on the first applied theme and reused afterwards.
                Mp4EditerFragment.getMediaObject(fragment).mThemeObject = new RecordInfo();
            }
            if (theme.isMV()) {
                Mp4EditerFragment.getMediaObject(fragment).mThemeObject.name = theme.themeName;
                Mp4EditerFragment.getMediaObject(fragment).mThemeObject.path = theme.musicName;
                Mp4EditerFragment.setAudioPath(fragment, Mp4EditerFragment.getSelectedTheme(fragment).musicPath);
                Mp4EditerFragment.setMusicTitle(fragment, Mp4EditerFragment.getSelectedTheme(fragment).musicTitle);
                Mp4EditerFragment.setMusicName(fragment, Mp4EditerFragment.getSelectedTheme(fragment).musicName);
                if (!AppUtils.equalsIgnoreNull(Mp4EditerFragment.getSelectedTheme(fragment).themeName, "Empty")) {
                    // The overlay is the theme folder's frame.ts, e.g. folder /t/A gives
                    // /t/A/frame.ts; the "Empty" theme gets none.
                    Mp4EditerFragment.setOverlayPath(fragment, Mp4EditerFragment.getSelectedTheme(fragment).themeFolder + File.separator + "frame.ts");
                    DebugLog.log("mCurrentTheme = " + Mp4EditerFragment.getSelectedTheme(fragment) + " , mCurrentMVPath = " + Mp4EditerFragment.getOverlayPath(fragment));
                } else {
                    Mp4EditerFragment.setOverlayPath(fragment,  null);
                }
                if (Mp4EditerFragment.getFilterLayout(fragment) != null) {
                    Mp4EditerFragment.getFilterLayout(fragment).observable.notifyObservers("Empty");
                }
            }
            // This is not an else: a theme that is both MV and filter updates both.
            if (theme.isFilter()) {
                Mp4EditerFragment.getMediaObject(fragment).mThemeObject.mimeType = theme.themeName;
            }
            Mp4EditerFragment.triggerPlayPreview(fragment);
        }
    }
}
