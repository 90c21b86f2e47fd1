package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Properties;

import me.belrinia.android.video.POThemeSingle;

/**
 * Unpacks the bundled theme pack (assets/Theme.zip) and reads its themes. The pack holds Empty/,
 * Common/ (tail.mp4, logo.png), MusicVideoAssets/NAME/ (frame.ts, icon.png, a music file) and
 * FilterAssets/NAME/ (icon.png); each theme folder may hold a theme.properties with title, icon,
 * music and musicTitle. The raw lists themepath and filterpath name the folders in row order.
 */
public class ThemeLoader {
	private static final String PACK = "Theme.zip";
	private static final String DONE = ".unpacked";
	private static final String DESCRIPTOR = "theme.properties";

	public static void load(Context context, File dataDir) throws IOException {
		// Unpacked once; the marker is written only after the whole pack is out.
		File done = new File(dataDir, DONE);
		if (done.exists()) {
			return;
		}
		dataDir.mkdirs();
		File archive = new File(dataDir, PACK);
		if (AssetUtils.copyAsset(context, PACK, archive.getAbsolutePath())) {
			ZipUtils.unzip(archive.getAbsolutePath(), dataDir.getAbsolutePath());
			done.createNewFile();
		}
		archive.delete();
	}

	public static File getThemeRootDir(Context context, File themeDir) {
		File root = new File(themeDir, "MusicVideoAssets");
		return root.isDirectory() ? root : null;
	}

	public static ArrayList<POThemeSingle> parseThemeList(Context context, File themeDir, String group, int rawRes) {
		ArrayList<POThemeSingle> list = new ArrayList<POThemeSingle>();
		File groupDir = new File(themeDir, group);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(rawRes), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0) {
					POThemeSingle theme = parseTheme(themeDir, new File(groupDir, line.trim()));
					if (theme != null) {
						list.add(theme);
					}
				}
			}
			reader.close();
		} catch (IOException e) {
			DebugLog.logException(e);
		}
		return list;
	}

	public static POThemeSingle parseTheme(File themeDir, File folder) {
		if (!folder.isDirectory()) {
			return null;
		}
		Properties descriptor = new Properties();
		File file = new File(folder, DESCRIPTOR);
		if (file.isFile()) {
			try {
				Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
				descriptor.load(reader);
				reader.close();
			} catch (IOException e) {
				DebugLog.logException(e);
			}
		}
		POThemeSingle theme = new POThemeSingle();
		theme.themeName = folder.getName();
		theme.themeDisplayName = descriptor.getProperty("title", theme.themeName);
		theme.themeFolder = folder.getAbsolutePath();
		File icon = new File(folder, descriptor.getProperty("icon", "icon.png"));
		if (icon.isFile()) {
			theme.themeIcon = icon.getAbsolutePath();
		}
		String music = descriptor.getProperty("music");
		if (music != null) {
			theme.musicName = music;
			theme.musicPath = new File(folder, music).getAbsolutePath();
			theme.musicTitle = descriptor.getProperty("musicTitle", music);
		}
		theme.themeType = new File(themeDir, "FilterAssets").equals(folder.getParentFile()) ? POThemeSingle.TYPE_FILTER : POThemeSingle.TYPE_MV;
		return theme;
	}

	/**
	 * Folder under themeDir for theme packs of the app that url names (its id parameter).
	 */
	public static String resolvePath(File themeDir, String url, boolean create) {
		String name = Uri.parse(url).getQueryParameter("id");
		File dir = new File(themeDir, AppUtils.isBlank(name) ? "Download" : name);
		if (create) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
