package app.ads;

import com.pelledex.hls.entity.OpenStatus;

/**
 * Maps each OpenStatus to a case number from 1 to 10 for switch statements; constants left
 * unlisted map to 0.
 */
public final class OpenStatusMap {
    /**
     * The array is sized from values(), so adding constants to OpenStatus does not break it, but
     * new ones map to 0 until listed here.
     */
    public static final int[] $SwitchMap$com$ssvm$hls$entity$OpenStatus = new int[OpenStatus.values().length];

    static {
        $SwitchMap$com$ssvm$hls$entity$OpenStatus[OpenStatus.SEARCH.ordinal()] = 1;
        $SwitchMap$com$ssvm$hls$entity$OpenStatus[OpenStatus.CATE.ordinal()] = 2;
        $SwitchMap$com$ssvm$hls$entity$OpenStatus[OpenStatus.TOPIC.ordinal()] = 3;
        $SwitchMap$com$ssvm$hls$entity$OpenStatus[OpenStatus.RANK.ordinal()] = 4;
        $SwitchMap$com$ssvm$hls$entity$OpenStatus[OpenStatus.AUDIT.ordinal()] = 5;
        $SwitchMap$com$ssvm$hls$entity$OpenStatus[OpenStatus.PRIVACY.ordinal()] = 6;
        $SwitchMap$com$ssvm$hls$entity$OpenStatus[OpenStatus.HISTORY.ordinal()] = 7;
        $SwitchMap$com$ssvm$hls$entity$OpenStatus[OpenStatus.INVITE.ordinal()] = 8;
        $SwitchMap$com$ssvm$hls$entity$OpenStatus[OpenStatus.FEEDBACK.ordinal()] = 9;
        $SwitchMap$com$ssvm$hls$entity$OpenStatus[OpenStatus.SEARCHRANK.ordinal()] = 10;
    }
}
