package io.nn.lpop;

/**
 * Durations as the preview shows them ("1 h 05 min left").
 */
public class TimeFormatUtils {
    /** "h:mm" style text of a duration in milliseconds: "1 h 05 min", "12 min", "0 min". */
    public static String formatDuration(long millis) {
        // Negative values count as 0, and seconds are dropped. For example, 3,930,000 ms is 65
        // min, which gives "1 h 05 min". Locale.US keeps the digits ASCII.
        long minutes = Math.max(0, millis) / 60_000;
        long hours = minutes / 60;
        return hours > 0 ? String.format(java.util.Locale.US, "%d h %02d min", hours, minutes % 60) : minutes + " min";
    }

    /** The remaining-time line: the duration text followed by "left". */
    public static String formatText(String text) {
        return text + " left";
    }
}
