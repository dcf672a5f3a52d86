package com.gameanalytics.sdk;

/**
 * Stand-in for the GameAnalytics SDK's remote-config listener.
 */
public interface IRemoteConfigsListener {
    void onRemoteConfigsUpdated();
}
