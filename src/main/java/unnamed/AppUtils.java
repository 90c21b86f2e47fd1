/*
 * Static helpers shared across the app: unit conversions (dp and sp to pixels, milliseconds to
 * whole seconds), lenient number parsing, date parsing and relative-time text, string path
 * helpers, text file saving and file deletion, and screen metrics. Three static SimpleDateFormat
 * instances are shared by the date methods. Timestamp names come from two shared
 * TimestampFormatter instances, which initFormatters must create from string resources before
 * formatPrimaryTime or formatSecondaryTime is called.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import me.belrinia.android.R;

@SuppressLint("SimpleDateFormat")
public class AppUtils {
    private static final String tag = AppUtils.class.getSimpleName();

    /**
     * Word characters, optionally joined by '-', '+' or '.', then '@', a domain and at least one
     * dot segment; isEmail needs the whole string to match.
     */
    private static final Pattern emailPattern = Pattern
            .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");

    private static final SimpleDateFormat dateMinuteFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");

    /**
     * Rounds half-up only above 500 ms and never returns less than 1: 1600 gives 1 s with
     * remainder 600, so 2; 1500 stays 1; anything under 1000, including 0, gives 1.
     */
    public static int roundMillisToSeconds(long videoTime) {
        Log.d(tag, "video_time : " + videoTime);
        int time_s = (int) videoTime / 1000;
        Log.d(tag, "time_s : " + time_s);
        if (time_s >= 1) {
            int time_d = (int) videoTime % 1000;
            Log.d(tag, "time_d : " + time_d);
            if (time_d > 500)
                time_s++;
        } else
            time_s = 1;
        return time_s;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10 dp at density
        // 2.625 is 26.25 + 0.5 = 26.75, so 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int toInt(Object obj) {
        // Null gives 0, and so does any text that is not a plain integer, such as "12.5".
        return obj == null ? 0 : parseIntOrDefault(obj.toString(), 0);
    }

    public static int parseIntOrDefault(String data, int defaultValue) {
        // Catching Exception also covers null input, which Integer.parseInt rejects with
        // NumberFormatException.
        try {
            return Integer.parseInt(data);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long currentTimeSeconds() {
        // Integer division drops the millisecond part.
        return Calendar.getInstance().getTimeInMillis() / 1000;
    }

    public static String getExternalFilesPath(Context context, String name) {
        // getExternalFilesDir returns null when shared storage is unavailable, and toString then
        // throws NullPointerException.
        File file = context.getExternalFilesDir(name);
        return file.toString();
    }

    public static Date parseDateTime(String date) {
        try {
            // Input must match "yyyy-MM-dd HH:mm:ss"; text that does not parse yields null.
            return dateTimeFormat.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Both are null until initFormatters runs; the format methods synchronize on them, so calling
     * those first throws NullPointerException.
     */
    private static TimestampFormatter primaryFormatter;
    private static TimestampFormatter secondaryFormatter;

    public static void initFormatters(Context context) {
        primaryFormatter = new TimestampFormatter(context.getString(R.string.primary_photo_time_format));
        secondaryFormatter = new TimestampFormatter(context.getString(R.string.second_photo_time_format));
    }

    public static void deleteFileAsync(File file) {
        // Plain files are deleted on the caller's thread; directories go to a DirectoryDeleteTask
        // on a new thread; a path that is neither is left alone.
        if (file.isFile())
            file.delete();
        else if (file.isDirectory())
            new Thread(new DirectoryDeleteTask(file)).start();
    }

    public static boolean equalsIgnoreNull(String a, String b) {
        // Two nulls, or the same instance, match; after that a null first argument is compared as
        // an empty string, while a null second argument never equals a non-null first.
        if (a == b)
            return true;
        a = a == null ? "" : a;
        return a.equals(b);
    }

    public static String getParentPath(String path) {
        String str = path.trim();
        // Everything before the last '/', trimmed first: "/a/b.txt" gives "/a". A path with no '/'
        // makes lastIndexOf return -1, so substring throws.
        return str.substring(0, str.lastIndexOf("/"));
    }

    public static boolean saveTextFile(String path, StringBuilder str) {
        // Writes nothing and returns false unless external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(path);

            // Any existing file is removed before the new content is written.
            if (file.exists())
                file.delete();

            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(new File(path));
                outputStream.write(new String(str).getBytes("UTF-8"));
                // The finally block still flushes and closes the stream after this return; each
                // caught exception is only printed, and control then falls through to return
                // false.
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return false;
    }

    public static String[] toStringArray(ArrayList<String> list) {
        String[] array = new String[list.size()];
        // The array is pre-sized, so toArray fills it in place.
        list.toArray(array);
        return array;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Gives relative text for an epoch time in seconds. The value is formatted and reparsed,
     * dropping milliseconds. On the same calendar date it gives minutes or hours ago, with under 3
     * minutes shown as the just-now label. Otherwise whole days are counted from epoch-day
     * numbers: 1 and 2 get their own labels, 3 to 10 give a day count, and more than 10 give
     * "yyyy-MM-dd HH:mm". A future time gives a negative day and leaves the empty string.
     */
    public static String formatRelativeTime(long timeSecond) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.PRC);
        String time = simpleDateFormat.format(timeSecond * 1000);
        String str;
        Date date = parseDateTime(time);
        if (date == null) {
            str = "Unknown";
        } else {
            str = "";
            Calendar calendar = Calendar.getInstance();
            if (dateFormat.format(calendar.getTime()).equals(
                    dateFormat.format(date))) {
                // Elapsed whole hours since the time; 0 means under an hour, so minutes are shown.
                int hour = (int) ((calendar.getTimeInMillis() - date.getTime()) / (1000 * 60 * 60));
                if (hour == 0) {
                    long minute = (calendar.getTimeInMillis() - date.getTime())
                            / (1000 * 60);
                    if (minute < 3)
                        minute = 0;
                    str = minute == 0 ? "刚刚" : Math.max(minute, 1)
                            + "分钟前";
                } else
                    str = hour + "小时前";
            } else {
                // Days are counted by dividing epoch millis, i.e. on UTC day boundaries, so day
                // can be 0 even when the local dates differ; that case repeats the hours and
                // minutes logic.
                long days = date.getTime() / (1000 * 60 * 60 * 24);
                long nowDays = calendar.getTimeInMillis() / (1000 * 60 * 60 * 24);
                int day = (int) (nowDays - days);
                if (day == 0) {
                    int hour = (int) ((calendar.getTimeInMillis() - date
                            .getTime()) / (1000 * 60 * 60));
                    if (hour == 0) {
                        long minute = (calendar.getTimeInMillis() - date
                                .getTime()) / (1000 * 60);
                        if (minute < 3)
                            minute = 0;
                        str = minute == 0 ? "刚刚" : Math.max(minute, 1)
                                + "分钟前";
                    } else
                        str = hour + "小时前";
                } else if (day == 1) {
                    str = "昨天";
                } else if (day == 2) {
                    str = "前天";
                } else if (day > 2 && day <= 10) {
                    str = day + "天前";
                } else if (day > 10) {
                    str = dateMinuteFormat.format(date);
                }
            }
        }
        return str;
    }

    public static boolean isBlank(String str) {
        // Null, empty, or only spaces, tabs, carriage returns and newlines count as blank; other
        // whitespace characters do not.
        if (str == null || "".equals(str))
            return true;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n')
                return false;
        }
        return true;
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        return new Point(width, height);
    }

    public static String formatPrimaryTime(long timeMillis) {
        // Locking the shared formatter keeps its same-second counter consistent across threads.
        synchronized (primaryFormatter) {
            return primaryFormatter.formatUnique(timeMillis);
        }
    }

    public static boolean isEmail(String email) {
        if (email != null) {
            String str = email.trim();
            if (str.length() != 0) {
                // The trimmed copy only rejects blank input; the pattern is matched against the
                // untrimmed string, so surrounding spaces make it fail.
                return emailPattern.matcher(email).matches();
            }
        }
        return false;
    }

    public static float getScreenAspectRatio(Context context) {
        Point size = getScreenSize(context);
        // Height over width, so it depends on orientation: 1080 by 2340 gives about 2.17.
        return (float) size.y / (float) size.x;
    }

    public static long parseLongOrDefault(String data) {
        try {
            // Any unparsable or null input gives 0.
            return Long.parseLong(data);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String formatSecondaryTime(long timeMillis) {
        synchronized (secondaryFormatter) {
            return secondaryFormatter.formatUnique(timeMillis);
        }
    }

    public static String getLastPathSegment(String path) {
        String str = path.trim();
        // Text after the last '/': "/a/b.txt" gives "b.txt"; with no '/' the index is 0, so the
        // whole trimmed string is returned.
        return str.substring(str.lastIndexOf("/") + 1);
    }

    public static String getFileExtension(String fileName) {
        String name = new File(fileName).getName();
        // Text after the last '.' in the file name: "photo.jpg" gives "jpg"; with no dot the whole
        // name comes back.
        return name.substring(name.lastIndexOf(".") + 1);
    }

    public static String trimToEmpty(String str) {
        return str == null ? "" : str.trim();
    }
}
