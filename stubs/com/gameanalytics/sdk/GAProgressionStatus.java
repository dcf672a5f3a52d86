package com.gameanalytics.sdk;

/**
 * Stand-in for the GameAnalytics SDK's progression status: 1 start, 2 complete, 3 fail.
 */
public enum GAProgressionStatus {
    Undefined, Start, Complete, Fail;

    /** The status numbered {@code value}; Undefined for any other number. */
    public static GAProgressionStatus valueOf(int value) {
        GAProgressionStatus[] all = values();
        return value > 0 && value < all.length ? all[value] : Undefined;
    }
}
