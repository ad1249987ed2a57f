/*
 * Shows the native ad held in ActMain.sNativeAd full screen and reports its impression. The
 * carousel media view is given the ad, a new card state, the SDK instance and a main-thread
 * handler, then set up and told to autoplay, after which the ad's tracking URL is posted. The
 * download button shows the ad's call-to-action text and opens its click target; with no ad the
 * button is hidden. The screen relies on ActMain having loaded an ad before starting it.
 */
package obravia.pe.lullaby;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.applovin.demoapp.nativeads.carouselui.cards.InlineCarouselCardMediaView;
import com.applovin.demoapp.nativeads.carouselui.cards.InlineCarouselCardState;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinPostbackListener;
import com.applovin.sdk.AppLovinSdk;

public class ActAds extends Activity {
    private Button appDownloadButton;
    private InlineCarouselCardMediaView mediaView;

    /**
     *		Creación de la actividad
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ads);

        // Retorno sin parámetros
        if (ActMain.sNativeAd == null) onBackPressed();

        // Lee el layout
        mediaView = (InlineCarouselCardMediaView) findViewById(R.id.mediaView);
        if (ActMain.sNativeAd != null) {
            mediaView.setAd(ActMain.sNativeAd);
            mediaView.setCardState(new InlineCarouselCardState());
            mediaView.setSdk(AppLovinSdk.getInstance(getApplicationContext()));
            mediaView.setUiHandler(new Handler(Looper.getMainLooper()));
            mediaView.setUpView();
            mediaView.autoplayVideo();

            // The impression is counted only when an ad was actually handed to the media view.
            trackImpression(ActMain.sNativeAd);
        }

        // Lee el botón de descarga
        appDownloadButton = (Button) findViewById(R.id.appDownloadButton);
        if (ActMain.sNativeAd != null) {
            appDownloadButton.setText(ActMain.sNativeAd.getCtaText());
            appDownloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static field is read at click time rather than captured when the
                    // listener is created.
                    if (ActMain.sNativeAd != null) {
                        ActMain.sNativeAd.launchClickTarget(findViewById(android.R.id.content).getContext());
                    }
                }
            });
        } else {
            // Without an ad there is no call-to-action text or target, so the button is removed
            // from the layout.
            appDownloadButton.setVisibility(View.GONE);
        }
    }

    /**
     *		Contabilizar la impresión del anuncio.
     */
    private void trackImpression(final AppLovinNativeAd nativeAd)
    {
        Log.d("test", "Tracking Impression...");

        AppLovinSdk sdk = AppLovinSdk.getInstance(getApplicationContext());
        String impressionUrl = nativeAd.getImpressionTrackingUrl();
        // The postback is sent asynchronously, and both callbacks only log on the UI thread, so a
        // failed impression changes nothing on screen.
        sdk.getPostbackService().dispatchPostbackAsync(impressionUrl, new AppLovinPostbackListener()
        {
            @Override
            public void onPostbackSuccess(final String s)
            {
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        Log.d("test", "Impression Tracked!");
                    }
                });
            }

            @Override
            public void onPostbackFailure(final String s, final int i)
            {
                runOnUiThread(new Runnable() {
                    public void run()
                    {
                        Log.d("test", "Impression Failed to Track!");
                    }
                });
            }
        });
    }
}
