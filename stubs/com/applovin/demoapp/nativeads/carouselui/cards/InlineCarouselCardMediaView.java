// Stand-in for the AppLovin demo app's carousel media view (ad code that is not rebuilt here): it
// shows the ad as a plain solid placeholder carrying the ad's title; it has no video to play.
package com.applovin.demoapp.nativeads.carouselui.cards;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinSdk;

public class InlineCarouselCardMediaView extends TextView {
    private AppLovinNativeAd ad;

    public InlineCarouselCardMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAd(AppLovinNativeAd ad) {
        this.ad = ad;
    }

    public void setCardState(InlineCarouselCardState cardState) {
    }

    public void setSdk(AppLovinSdk sdk) {
    }

    public void setUiHandler(Handler uiHandler) {
    }

    public void setUpView() {
        setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText(ad.getTitle());
    }

    public void autoplayVideo() {
    }
}
