/*
 * Formats milliseconds as MM:SS, or HH:MM:SS once an hour is reached, dropping leftover
 * milliseconds: 125,400 gives 02:05 and 3,725,000 gives 01:02:05.
 */
package app.ads;

public class DurationFormatter {
    public static String formatDuration(long millis) {
        int totalSeconds = (int) (millis / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }
}
