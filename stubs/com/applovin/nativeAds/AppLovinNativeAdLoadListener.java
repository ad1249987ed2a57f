// Stand-in for the AppLovin SDK's native ad load callback (an ad service that is not rebuilt here).
package com.applovin.nativeAds;

import java.util.List;

public interface AppLovinNativeAdLoadListener {
    void onNativeAdsLoaded(List list);

    void onNativeAdsFailedToLoad(int errorCode);
}
