package com.gameanalytics.sdk;

/**
 * Stand-in for the GameAnalytics SDK's ad actions (the ones GAManager reports).
 */
public enum GAAdAction {
    Loaded, Show, FailedShow, Clicked, RewardReceived
}
