/*
 * Builds spannables that show one numeric part of a string 1.4 times larger and bold. Each public
 * method finds its range and hands it to emphasise.
 */
package app.ads;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScoreFormatter {
    /**
     * Digits with an optional decimal part, so "8.5分" matches "8.5" as one number.
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    /** The first number in larger bold type, e.g. "20" in "20天". */
    public static SpannableString format(String text) {
        SpannableString span = new SpannableString(text);
        Matcher m = NUMBER.matcher(text);
        if (m.find()) {
            emphasise(span, m.start(), m.end());
        }
        return span;
    }

    /** The integer part of a score such as "8.5" in larger bold type. */
    public static SpannableString formatScore(String score) {
        SpannableString span = new SpannableString(score);
        int dot = score.indexOf('.');
        // With no dot the whole string is emphasised, so "10" is all bold; ".5" gives an empty
        // range, which emphasise skips.
        emphasise(span, 0, dot < 0 ? score.length() : dot);
        return span;
    }

    private static void emphasise(SpannableString span, int start, int end) {
        if (start >= end) return;
        span.setSpan(new RelativeSizeSpan(1.4f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
