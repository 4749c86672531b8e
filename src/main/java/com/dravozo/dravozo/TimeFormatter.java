package com.dravozo.dravozo;

import java.util.Locale;

/**
 * Texts of the player's overlay: playback times and the playback speed.
 */
public class TimeFormatter {
    /**
     * The time as DurationFormatter writes it; unusedFlag has no meaning yet, every caller passes
     * false.
     */
    public static String formatTime(long millis, boolean unusedFlag) {
        return DurationFormatter.format(millis);
    }

    /**
     * The rate a percentage stands for, e.g. "1.05x" for 105.
     */
    public static String formatSpeed(int percent) {
        // Locale.US keeps the decimal point a dot everywhere; 25 gives "0.25x", 400 gives "4.00x".
        return String.format(Locale.US, "%.2fx", percent / 100f);
    }
}
