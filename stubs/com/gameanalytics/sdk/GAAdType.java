package com.gameanalytics.sdk;

/**
 * Stand-in for the GameAnalytics SDK's ad types (the ones GAManager reports).
 */
public enum GAAdType {
    RewardedVideo, Interstitial, Banner
}
