// Stand-in for the AppLovin SDK's native ad service (an ad service that is not rebuilt here): it
// answers from INVENTORY, which stands in for the ad network and is filled by whoever plays it.
package com.applovin.nativeAds;

import java.util.ArrayList;
import java.util.List;

public class AppLovinNativeAdService {
    public static final List<AppLovinNativeAd> INVENTORY = new ArrayList<>();
    public static final int NO_FILL = 204;

    /**
     * Answers synchronously, while the real SDK fetches over the network and calls back later.
     */
    public void loadNativeAds(int count, AppLovinNativeAdLoadListener listener) {
        if (INVENTORY.isEmpty()) {
            listener.onNativeAdsFailedToLoad(NO_FILL);
        } else {
            listener.onNativeAdsLoaded(new ArrayList<>(INVENTORY.subList(0, Math.min(count, INVENTORY.size()))));
        }
    }
}
