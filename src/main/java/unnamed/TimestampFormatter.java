/*
 * Formats times with the given pattern and appends a counter to calls in the same second, so two
 * calls within one second return the text alone and then with "_1".
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

class TimestampFormatter {
    private SimpleDateFormat formatter;
    private long lastTime;
    private int sameSecondCount;

    public TimestampFormatter(String format) {
        formatter = new SimpleDateFormat(format);
    }

    public String formatUnique(long timeMillis) {
        Date date = new Date(timeMillis);
        String formatted = formatter.format(date);
        // lastTime changes only when a new second starts, so each later call in that second raises
        // the counter.
        if (timeMillis / 1000 == lastTime / 1000) {
            sameSecondCount++;
            formatted += "_" + sameSecondCount;
        } else {
            lastTime = timeMillis;
            sameSecondCount = 0;
        }
        return formatted;
    }
}
