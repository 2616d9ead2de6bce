/*
 * Maps each OpenStatus constant to a fixed case number from 1 to 10, indexed by the constant's
 * ordinal, so code can switch on caseNumbers[status.ordinal()]; any constant not listed here maps
 * to 0.
 */
package app.ads;

import com.pelledex.hls.entity.OpenStatus;

public final class OpenStatusMap {
    public static final int[] caseNumbers = new int[OpenStatus.values().length];

    static {
        caseNumbers[OpenStatus.SEARCH.ordinal()] = 1;
        caseNumbers[OpenStatus.CATE.ordinal()] = 2;
        caseNumbers[OpenStatus.TOPIC.ordinal()] = 3;
        caseNumbers[OpenStatus.RANK.ordinal()] = 4;
        caseNumbers[OpenStatus.AUDIT.ordinal()] = 5;
        caseNumbers[OpenStatus.PRIVACY.ordinal()] = 6;
        caseNumbers[OpenStatus.HISTORY.ordinal()] = 7;
        caseNumbers[OpenStatus.INVITE.ordinal()] = 8;
        caseNumbers[OpenStatus.FEEDBACK.ordinal()] = 9;
        caseNumbers[OpenStatus.SEARCHRANK.ordinal()] = 10;
    }
}
