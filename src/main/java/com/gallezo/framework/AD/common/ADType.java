package com.gallezo.framework.AD.common;

/**
 * The ad kinds, sent as "ad_type" in EVENT_AD.
 */
public enum ADType {
    BANNER, INTERSTITIAL, REWARDED_VIDEO, NATIVE
}
