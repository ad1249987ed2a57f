/*
 * Starts whichever activity the manifest names as the launcher, as a device would, and saves a
 * picture of its window so the layout can be looked at without a device. One ad goes into the
 * inventory first so the banner is drawn filled. Native graphics mode and the 400×720 dp
 * qualifiers make the draw real and fix its size.
 */
package obravia.pe.lullaby;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start: launches the activity the manifest names as launcher, with one ad in the ad
 * stand-in's inventory, and saves a picture of its window to target/ActMain.png.
 * Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class Launch {
    @Test
    public void start() throws Exception {
        AppLovinNativeAdService.INVENTORY.add(new AppLovinNativeAd("Sleep sounds",
                "Rain and waves for the night", "Install", "https://example.com/app", "http://127.0.0.1:1/"));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("obravia.pe.lullaby");
        // Resolved from the launch intent rather than named, so the test follows the manifest;
        // asSubclass throws if the class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View window = activity.getWindow().getDecorView();
        // Sized from the decor view after setup laid it out; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The target folder must already exist; the quality value 100 has no effect for lossless
        // PNG.
        try (FileOutputStream out = new FileOutputStream("target/ActMain.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
