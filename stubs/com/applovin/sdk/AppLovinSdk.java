// Stand-in for the AppLovin SDK entry point (an ad service that is not rebuilt here): one instance
// that hands out the native ad and postback services the app calls.
package com.applovin.sdk;

import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAdService;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    private final AppLovinNativeAdService nativeAdService = new AppLovinNativeAdService();
    private final AppLovinPostbackService postbackService = new AppLovinPostbackService();

    /**
     * Ignores context, which the real SDK uses to read its key from the manifest.
     */
    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public AppLovinNativeAdService getNativeAdService() {
        return nativeAdService;
    }

    public AppLovinPostbackService getPostbackService() {
        return postbackService;
    }
}
