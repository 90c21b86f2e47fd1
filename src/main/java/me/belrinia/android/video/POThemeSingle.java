package me.belrinia.android.video;

/**
 * One MV theme or filter, read by ThemeLoader from its unpacked folder. themeName is the folder
 * name; "Empty" stands for no theme.
 */
public class POThemeSingle {

	public static final int TYPE_MV = 1;
	public static final int TYPE_FILTER = 2;

	public String themeName;
	public String themeDisplayName;
	public String themeFolder;
	public String themeIcon;
	public int themeIconResource;
	public String musicPath;
	public String musicTitle;
	public String musicName;
	public int themeType;

	public boolean isMV() {
		return themeType == TYPE_MV;
	}

	public boolean isFilter() {
		return themeType == TYPE_FILTER;
	}

	public boolean isEmpty() {
		return "Empty".equals(themeName);
	}

	@Override
	public String toString() {
		return "POThemeSingle [themeName=" + themeName + ", themeFolder=" + themeFolder
				+ ", musicPath=" + musicPath + "]";
	}
}
