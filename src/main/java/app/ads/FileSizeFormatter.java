/*
 * Turns a byte count into a short readable size with one decimal, dividing by 1024 per unit.
 */
package app.ads;

import java.util.Locale;

public class FileSizeFormatter {
    /** e.g. 1536 gives "1.5KB". */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // Stops at TB, so 1024^5 bytes gives "1024.0TB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }
}
