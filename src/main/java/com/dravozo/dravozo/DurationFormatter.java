package com.dravozo.dravozo;

import java.util.Locale;

/**
 * Formats a length in milliseconds as a clock: "m:ss" under an hour, "h:mm:ss" from an hour.
 */
public class DurationFormatter {
    public static String format(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        // From one hour on, minutes wrap at 60: 3,725,000 ms is 3725 s, shown as "1:02:05".
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
