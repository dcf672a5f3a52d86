package com.gallezo.framework.AD.common;

/**
 * The ad events, named after the MAX callbacks they report. toString() is the key looked up in the
 * game's listener JSON (ADBase.jsCallBack).
 */
public enum ADEventType {
    onAdLoaded, onAdLoadFailed, onAdDisplayed, onAdDisplayFailed, onAdHidden, onAdClicked,
    onAdExpanded, onAdCollapsed, onUserRewarded
}
