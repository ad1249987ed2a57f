// Stand-in for the AppLovin SDK's native ad (an ad service that is not rebuilt here): the texts and
// URLs it is made with, and a click that opens its click URL.
package com.applovin.nativeAds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppLovinNativeAd {
    private final String title;
    private final String descriptionText;
    private final String ctaText;
    private final String clickUrl;
    private final String impressionTrackingUrl;

    public AppLovinNativeAd(String title, String descriptionText, String ctaText, String clickUrl,
                            String impressionTrackingUrl) {
        this.title = title;
        this.descriptionText = descriptionText;
        this.ctaText = ctaText;
        this.clickUrl = clickUrl;
        this.impressionTrackingUrl = impressionTrackingUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getImpressionTrackingUrl() {
        return impressionTrackingUrl;
    }

    public void launchClickTarget(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)));
    }
}
