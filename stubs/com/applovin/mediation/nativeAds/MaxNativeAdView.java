package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for AppLovin MAX's native ad view: an empty FrameLayout, nothing drawn.
 */
public class MaxNativeAdView extends FrameLayout {

    public MaxNativeAdView(Context context) {
        super(context);
    }
}
