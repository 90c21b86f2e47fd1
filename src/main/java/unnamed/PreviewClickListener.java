/*
 * Reads the tapped tile's theme and ignores the tap when there is none or no recording. Otherwise
 * it marks the tile in its row, stores the selection, and writes the theme into the recording's
 * theme object. An MV theme sets the name, music, audio and overlay; a filter sets mimeType. The
 * preview then restarts.
 */
package unnamed;

import android.view.View;

import java.io.File;

import me.belrinia.android.ui.VideoMediaPreview;
import me.belrinia.android.video.MediaObject;
import me.belrinia.android.video.POThemeSingle;
import me.belrinia.android.widget.ThemeGroupLayout;

/**
 * Applies the MV theme or filter of a tapped tile on the preview screen and restarts the preview.
 */
public class PreviewClickListener implements View.OnClickListener {
    final VideoMediaPreview activity;

    public PreviewClickListener(VideoMediaPreview activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The tile's tag holds its POThemeSingle.
        POThemeSingle theme = (POThemeSingle) view.getTag();
        MediaObject mediaObject = VideoMediaPreview.getMediaObject(activity);
        POThemeSingle current = VideoMediaPreview.getSelectedTheme(activity);
        // Tapping the selected theme again does nothing.
        if (theme == null || mediaObject == null || (current != null && AppUtils.equalsIgnoreNull(current.themeName, theme.themeName))) {
            return;
        }
        ((ThemeGroupLayout) view.getParent()).observable.notifyObservers(theme.themeName);
        VideoMediaPreview.setSelectedTheme(activity, theme);
        // Created on first use so the fields below can be written.
        if (mediaObject.mThemeObject == null) {
            mediaObject.mThemeObject = new RecordInfo();
        }
        if (theme.isMV()) {
            mediaObject.mThemeObject.name = theme.themeName;
            mediaObject.mThemeObject.path = theme.musicName;
            VideoMediaPreview.setAudioPath(activity, theme.musicPath);
            // "Empty" clears the overlay.
            VideoMediaPreview.setOverlayPath(activity, theme.isEmpty() ? null : theme.themeFolder + File.separator + "frame.ts");
            // The second row holds the filters, so choosing an MV theme resets it to its "Empty"
            // tile.
            VideoMediaPreview.getSecondThemeGroup(activity).observable.notifyObservers("Empty");
        }
        // Checked apart from isMV, so a theme reporting both sets both.
        if (theme.isFilter()) {
            mediaObject.mThemeObject.mimeType = theme.themeName;
        }
        VideoMediaPreview.hideCoverFor(activity);
        VideoMediaPreview.startPreview(activity);
    }
}
