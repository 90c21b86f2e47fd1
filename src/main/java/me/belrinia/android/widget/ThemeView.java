/*
 * A single theme tile that inflates item_theme into itself and shows the theme's display name with
 * a selection mark. It observes the theme Observable of its group. On each update it shows the
 * mark only when the notified value matches its own theme name. Every other tile then hides its
 * mark, so at most one tile appears selected per notification.
 */
package me.belrinia.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Observable;
import java.util.Observer;

import me.belrinia.android.R;
import me.belrinia.android.video.POThemeSingle;

public class ThemeView extends RelativeLayout implements Observer {

    private POThemeSingle themeData;

    private BitmapImageView icon;
    private ImageView selectedMark;
    private TextView nameText;

    public ThemeView(Context context, POThemeSingle singleData) {
        super(context);
        themeData = singleData;
        LayoutInflater.from(context).inflate(R.layout.item_theme, this);

        icon = (BitmapImageView) this.findViewById(R.id.theme_icon);
        selectedMark = (ImageView) this.findViewById(R.id.selected_mark);
        nameText = (TextView) this.findViewById(R.id.theme_name);

        nameText.setText(themeData.themeDisplayName);
        
        // Themes that are not MV get a different image for the same mark view.
        if (!themeData.isMV()) {
        	selectedMark.setImageResource(R.drawable.upload_banner);
		}
        
        // An empty theme starts with its mark visible, so it looks selected before any
        // notification arrives.
        if (themeData.isEmpty()) {
        	selectedMark.setVisibility(VISIBLE);
        }
    }

    public BitmapImageView getIcon() {
        return icon;
    }

    @Override
    public void update(Observable observable, Object data) {
        // A null value or missing theme leaves the mark as it is.
        if (data == null || themeData == null)
            return;

        // The value is compared through toString(), so the notifier may pass any object whose
        // string form is a theme name.
        if (themeData.themeName.equals(data.toString())) {
            selectedMark.setVisibility(VISIBLE);
        } else {
            selectedMark.setVisibility(GONE);
        }
    }
}
