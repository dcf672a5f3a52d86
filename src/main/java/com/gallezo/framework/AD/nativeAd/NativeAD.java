/*
 * The loader's unit id is read from AppConfig once, when the loader is built, and the last loaded
 * view and ad are kept. showAd adds that view, centered at its own size, on the UI thread and
 * emits onAdDisplayed itself. MAX's load, failure and click callbacks go to jsCallBack tagged
 * NATIVE.
 */
package com.gallezo.framework.AD.nativeAd;

import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.gallezo.framework.AD.common.ADBase;
import com.gallezo.framework.AD.common.ADEventType;
import com.gallezo.framework.AD.common.ADType;
import com.gallezo.framework.AppConfig;

/**
 * One MAX native ad loader for AppConfig.NATIVE_ID. A loaded ad view is ready until a show adds
 * it to the activity's content.
 */
public class NativeAD extends ADBase {

    private static final String TAG = NativeAD.class.getSimpleName();

    private final MaxNativeAdLoader adLoader;
    private MaxNativeAdView adView;
    private MaxAd nativeAd;

    public NativeAD(String fileUrl) {
        // fileUrl is only logged; the unit comes from AppConfig.NATIVE_ID, so that value must be
        // set before construction.
        Log.i(TAG, "NativeAD: " + fileUrl);
        adLoader = new MaxNativeAdLoader(AppConfig.NATIVE_ID, getActivity());
        adLoader.setRevenueListener(this);
        adLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView view, MaxAd ad) {
                // Each successful load replaces the previous view and ad.
                adView = view;
                nativeAd = ad;
                jsCallBack(ADType.NATIVE, ADEventType.onAdLoaded, AdInfo2JSONObject(ad));
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                jsCallBack(ADType.NATIVE, ADEventType.onAdLoadFailed, AdError2JSONObject(adUnitId, error));
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                jsCallBack(ADType.NATIVE, ADEventType.onAdClicked, AdInfo2JSONObject(ad));
            }
        });
    }

    public void loadAd() {
        adLoader.loadAd();
    }

    public void showAd() {
        getActivity().runOnUiThread(() -> {
            // Checked on the UI thread just before the add, so a view that is already attached is
            // not added a second time.
            if (isAdReady()) {
                ViewGroup content = getActivity().findViewById(android.R.id.content);
                content.addView(adView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                jsCallBack(ADType.NATIVE, ADEventType.onAdDisplayed, AdInfo2JSONObject(nativeAd));
            }
        });
    }

    public boolean isAdReady() {
        // After a show the view has a parent, so later shows do nothing until onNativeAdLoaded
        // supplies a new view.
        return adView != null && adView.getParent() == null;
    }
}
