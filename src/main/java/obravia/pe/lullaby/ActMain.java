/*
 * Main screen of a lullaby player: six track items, a play/stop control, a random background and a
 * native ad preview. Choosing a track marks it, asks for a sleep timer, then starts PlayerService
 * with both positions and saves them to preferences, which onCreate reads back. The control
 * follows the service's play and stop broadcasts, received only between onResume and onPause, and
 * PlayerService.isPlaying decides whether a tap starts or stops. Loaded ads are kept in list; each
 * resume shows the next one or reloads, and the shown ad is published in sNativeAd for ActAds.
 */
package obravia.pe.lullaby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.List;
import java.util.Random;

public class ActMain extends Activity {

    /**
     * With one ad per load, every resume after a load reloads, because index 0 is already the last
     * item.
     */
    private static final int NUM_ADS_TO_LOAD = 1;
    private Button showButton;
    private Button appDownloadButton;
    private LinearLayout ads;
    private TextView title;
    private TextView desc;

    private ImageView background;
    private ImageView controller;

    /**
     * onResume picks one of these at random each time the screen comes back.
     */
    private int[] bgs = {
            R.mipmap.bg_0,
            R.mipmap.bg_1,
            R.mipmap.bg_2,
            R.mipmap.bg_3,
            R.mipmap.bg_4,
            R.mipmap.bg_5,
            R.mipmap.bg_6,
            R.mipmap.bg_7,
            R.mipmap.bg_8,
            R.mipmap.bg_9,
            R.mipmap.bg_10,
            R.mipmap.bg_11,
            R.mipmap.bg_12,
            R.mipmap.bg_13,
            R.mipmap.bg_14,
            R.mipmap.bg_15,
            R.mipmap.bg_16,
            R.mipmap.bg_17
    };

    /**
     * Same order as the track numbers set by onSelected and used as indexes into the service's
     * track table.
     */
    private int[] items = {
            R.id.music_0,
            R.id.music_1,
            R.id.music_2,
            R.id.music_3,
            R.id.music_4,
            R.id.music_5
    };

    /**
     * Track and timer positions, restored by getData and saved by setData when playback is
     * requested.
     */
    private int music = 0;
    private int time = 0;

    /**
     * Static so ActAds can read the ad without an intent extra; null until the first load
     * succeeds.
     */
    public static AppLovinNativeAd sNativeAd;
    private IntentFilter filter = new IntentFilter();
    /**
     * Keeps the control in step with the service, including stops caused by the timer alarm while
     * this screen is visible.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(PlayerService.MEDIA_PLAYER_PLAY)) {
                setController(true);
            } else if (action.equals(PlayerService.MEDIA_PLAYER_STOP)) {
                setController(false);
            }
        }
    };
    /**
     * Raw ad list from the ad service, and the position in it of the ad on screen.
     */
    private List list;
    private int index = 0;

    /**
     *		Creación de la actividad.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);

        background = (ImageView) findViewById(R.id.background);
        controller = (ImageView) findViewById(R.id.mediaController);
        controller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The decision comes from the service's static flag, not from the control's
                // selected state.
                if (PlayerService.isPlaying) {
                    stopMusic();
                } else {
                    startMusic();
                }
            }
        });

        filter.addAction(PlayerService.MEDIA_PLAYER_PLAY);
        filter.addAction(PlayerService.MEDIA_PLAYER_STOP);

        // Restores the last track and timer before onResume marks the track.
        getData();

        ads = (LinearLayout) findViewById(R.id.ads);
        title = (TextView) findViewById(R.id.title);
        desc = (TextView) findViewById(R.id.desc);
        showButton = (Button) findViewById(R.id.showButton);
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing opens until an ad has been loaded and shown.
                        if (sNativeAd != null) {
                            Intent i = new Intent(ActMain.this, ActAds.class);
                            startActivity(i);
                        }
                    }
                });
            }
        });

        appDownloadButton = (Button) findViewById(R.id.appDownloadButton);
        appDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sNativeAd != null) {
                    sNativeAd.launchClickTarget(findViewById(android.R.id.content).getContext());
                }
            }
        });
    }

    /**
     *		Autoadministrado.
     */
    @Override
    protected void onResume() {
        super.onResume();

        setItem(music);
        background.setImageDrawable(getResources().getDrawable(bgs[new Random().nextInt(bgs.length)]));
        // Broadcasts sent while paused were not received, so the control is set from the flag
        // here.
        if (PlayerService.isPlaying) {
            setController(true);
        } else {
            setController(false);
        }

        registerReceiver(receiver, filter);

        // Example with three ads: later resumes show index 1, then 2; at index 2 (size minus one)
        // the next resume resets to 0 and loads a fresh batch instead of showing the first ad
        // again.
        if (list == null || list.size() == 0 || index >= (list.size() - 1)) {
            index = 0;
            loadNativeAds(NUM_ADS_TO_LOAD);
        } else {
            index = index + 1;
            showAd();
        }
    }

    /**
     *		Autoadministrado.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the registration in onResume; changes made while paused are picked up by the
        // flag check on the next resume.
        unregisterReceiver(receiver);
    }

    /**
     *		Al presionar un item.
     */
    public void onSelected(View view) {
        // Any other view leaves music unchanged, and the timer dialog still opens.
        switch (view.getId()) {
            case R.id.music_0:
                music = 0;
                break;
            case R.id.music_1:
                music = 1;
                break;
            case R.id.music_2:
                music = 2;
                break;
            case R.id.music_3:
                music = 3;
                break;
            case R.id.music_4:
                music = 4;
                break;
            case R.id.music_5:
                music = 5;
                break;
            default:
                break;
        }

        setItem(music);

        // Playback starts only once a timer is chosen; dismissing the dialog starts nothing.
        showPopup();
    }

    /**
     *		Establece el estado del item.
     */
    private void setItem(int position) {
        // Every item is repainted, so at most one shows the selected color; a position outside 0-5
        // clears them all.
        for (int i=0; i<items.length; i++) {
            LinearLayout view = (LinearLayout) findViewById(items[i]);
            if (i == position) {
                view.setBackgroundColor(getResources().getColor(R.color.itemSelected));
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.itemDefault));
            }
        }
    }

    /**
     *		Establece el estado del controlador.
     */
    private void setController(boolean playing) {
        if (controller != null) controller.setSelected(playing);
    }

    /**
     *		Inicializa el reproductor.
     */
    private void startMusic() {
        Intent serviceIntent = new Intent(getBaseContext(), PlayerService.class);
        // The service plays only when both extras are present, so both are always sent.
        serviceIntent.putExtra("music", music);
        serviceIntent.putExtra("time", time);
        startService(serviceIntent);
        // Saving happens only when playback is requested, so a track whose timer dialog was
        // dismissed is not persisted.
        setData();
    }

    /**
     *		Detiene el reproductor.
     */
    private void stopMusic() {
        Intent serviceIntent = new Intent(getBaseContext(), PlayerService.class);
        stopService(serviceIntent);
    }

    /**
     *		Configuramos el temporizador.
     */
    private void showPopup() {
        // Mostramos el cuadro de dialogo
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
        builder.setTitle(R.string.select_time);
        // i is the position in the times array, which the service's registerAlarm maps to a delay:
        // 0 is half an hour, 4 is six hours.
        builder.setItems(R.array.times, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                time = i;
                startMusic();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     *		Guarda los ajustes.
     */
    private void setData() {
        SharedPreferences preferences = getSharedPreferences("Lullaby", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("music", music);
        editor.putInt("time", time);
        editor.commit();
    }

    /**
     *		Obtiene los ajustes.
     */
    private void getData() {
        SharedPreferences preferences = getSharedPreferences("Lullaby", Context.MODE_PRIVATE);
        // On first run both default to 0: the first track and the first timer entry.
        music = preferences.getInt("music", 0);
        time = preferences.getInt("time", 0);
    }

    /**
     *		Obtiene un anuncio nativo.
     */
    public void loadNativeAds(final int numAdsToLoad) {
        AppLovinSdk sdk = AppLovinSdk.getInstance(getApplicationContext());
        // Results are moved to the UI thread before list and the views are touched.
        sdk.getNativeAdService().loadNativeAds(numAdsToLoad, new AppLovinNativeAdLoadListener() {
            @Override
            public void onNativeAdsLoaded(final List list) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActMain.this.list = list;
                        showAd();
                    }
                });
            }

            // A failed load leaves list and the ad on screen as they were.
            @Override
            public void onNativeAdsFailedToLoad(final int errorCode) {
            }
        });
    }

    /**
     *      Mostrar el anuncio.
     */
    private void showAd() {
        // list must hold an element at index; onResume's bounds check and the load callback, which
        // runs with index 0, provide it.
        sNativeAd = (AppLovinNativeAd) list.get(index);
        ads.setVisibility(View.VISIBLE);
        title.setText(sNativeAd.getTitle());
        desc.setText(sNativeAd.getDescriptionText());
        appDownloadButton.setText(sNativeAd.getCtaText());
    }
}
