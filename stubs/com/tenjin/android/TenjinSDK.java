package com.tenjin.android;

import android.content.Context;

/**
 * Stand-in for the Tenjin SDK: sends nothing; keeps the API key of the last connect().
 */
public class TenjinSDK {

    public static String connectedApiKey;
    private final String apiKey;

    private TenjinSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    public static TenjinSDK getInstance(Context context, String apiKey) {
        return new TenjinSDK(apiKey);
    }

    public void connect() {
        connectedApiKey = apiKey;
    }
}
