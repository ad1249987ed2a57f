/*
 * Exercises the ad banner on ActMain and the full-screen ad screen ActAds under Robolectric, with
 * AppLovinNativeAdService.INVENTORY deciding what each ad load returns: an ad in the list fills
 * the banner, and an empty list makes the load fail. Each test puts its ads in the inventory
 * before building the activity, because setup() runs create, start and resume, and the tests
 * expect the load to happen there. The impression test runs a local HTTP server and waits on a
 * latch, because the postback is sent from its own thread. Clicks are checked by reading intents
 * back from the shadow application.
 */
package obravia.pe.lullaby;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The native ad banner on ActMain and the full-screen ad in ActAds, with the ad stand-in's
 * inventory playing the ad network.
 */
@RunWith(RobolectricTestRunner.class)
public class ActAdsTest {
    private static final String CLICK_URL = "https://example.com/app";

    @Before
    public void setUp() {
        // The inventory and sNativeAd are static and outlive a test, so without this reset an ad
        // left by one test could fill the banner in the next.
        AppLovinNativeAdService.INVENTORY.clear();
        ActMain.sNativeAd = null;
    }

    /**
     * Only the title and impression URL vary between tests; the description, call to action and
     * click URL are fixed, so every test can check the same texts and click target.
     */
    private static AppLovinNativeAd ad(String title, String impressionUrl) {
        return new AppLovinNativeAd(title, "Soft sounds", "Install", CLICK_URL, impressionUrl);
    }

    private static void assertOpensClickTarget() {
        // Takes the next recorded start request off the queue; if the click started nothing this
        // is null, and the next line fails.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse(CLICK_URL), opened.getData());
    }

    @Test
    public void resumeFillsTheBannerWithALoadedAd() {
        // Added before setup so that the first load, run while the screen is built, finds it.
        AppLovinNativeAdService.INVENTORY.add(ad("Sleep app", "http://127.0.0.1:1/"));
        ActMain activity = Robolectric.buildActivity(ActMain.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ads).getVisibility());
        assertEquals("Sleep app", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("Soft sounds", ((TextView) activity.findViewById(R.id.desc)).getText().toString());
        Button download = (Button) activity.findViewById(R.id.appDownloadButton);
        assertEquals("Install", download.getText().toString());
        download.performClick();
        assertOpensClickTarget();
    }

    @Test
    public void failedLoadLeavesTheBannerAsItWas() {
        ActivityController<ActMain> screen = Robolectric.buildActivity(ActMain.class).setup();
        // With an empty inventory the first load fails, and the banner starts hidden.
        assertEquals(View.GONE, screen.get().findViewById(R.id.ads).getVisibility());

        // First resume loads "First"; clearing the list makes the second resume's load fail with
        // NO_FILL, and the banner must still show "First" rather than hide or go blank.
        AppLovinNativeAdService.INVENTORY.add(ad("First", "http://127.0.0.1:1/"));
        screen.pause().resume();
        AppLovinNativeAdService.INVENTORY.clear();
        screen.pause().resume();
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.ads).getVisibility());
        assertEquals("First", ((TextView) screen.get().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void showButtonOpensTheAdScreenWhichReportsTheImpression() throws Exception {
        final CountDownLatch impression = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/impression", exchange -> {
            // A length of -1 sends no body; 200 falls in the 2xx range that the postback service
            // counts as success.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            impression.countDown();
        });
        server.start();
        try {
            AppLovinNativeAdService.INVENTORY.add(ad("Sleep app", "http://127.0.0.1:" + server.getAddress().getPort() + "/impression"));
            ActMain activity = Robolectric.buildActivity(ActMain.class).setup().get();
            activity.findViewById(R.id.showButton).performClick();
            // Robolectric only records the start request, so the test builds ActAds itself from
            // the same intent and gets whatever extras ActMain put in it.
            Intent shown = shadowOf(activity).getNextStartedActivity();
            assertEquals(ActAds.class.getName(), shown.getComponent().getClassName());

            ActAds ads = Robolectric.buildActivity(ActAds.class, shown).setup().get();
            // The media view extends TextView and shows the ad's title, which is why it can be
            // read as text here.
            assertEquals("Sleep app", ((TextView) ads.findViewById(R.id.mediaView)).getText().toString());
            // Waits up to ten seconds for the server to be hit; await returns false on timeout,
            // which fails the assertion.
            assertTrue(impression.await(10, TimeUnit.SECONDS));
            Button download = (Button) ads.findViewById(R.id.appDownloadButton);
            assertEquals("Install", download.getText().toString());
            download.performClick();
            assertOpensClickTarget();
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void adScreenWithoutAnAdHidesItsButtonAndCloses() {
        // Started with no intent extras and with sNativeAd cleared by setUp, so the screen has no
        // ad to show.
        ActAds ads = Robolectric.buildActivity(ActAds.class).setup().get();

        assertEquals(View.GONE, ads.findViewById(R.id.appDownloadButton).getVisibility());
        assertTrue(ads.isFinishing());
    }
}
