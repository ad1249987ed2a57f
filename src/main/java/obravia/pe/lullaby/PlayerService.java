/*
 * Plays one looping track in a started service and ends it when a sleep-timer alarm fires. A start
 * intent with track and timer extras replaces any current playback, sets isPlaying, broadcasts the
 * play action and schedules an elapsed-time alarm. An intent with the stop action, sent by
 * RullabyReceiver when the alarm fires, releases the player and broadcasts stop. Destroying the
 * service also stops playback and cancels the pending alarm.
 */
package obravia.pe.lullaby;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

public class PlayerService extends Service {
    /**
     * Read directly by ActMain; set before playback starts and cleared on every stop.
     */
    public static boolean isPlaying = false;
    public static final String ALARM_PLAY_STOP = "pe.obravia.lullaby.alarm.stop";
    public static final String MEDIA_PLAYER_PLAY = "pe.obravia.lullaby.media.play";
    public static final String MEDIA_PLAYER_STOP = "pe.obravia.lullaby.media.stop";
    private MediaPlayer player;

    /**
     * Indexed by the track number from the start intent, in the same order as ActMain's items.
     */
    private int[] musics = {
            R.raw.music_0,
            R.raw.music_1,
            R.raw.music_2,
            R.raw.music_3,
            R.raw.music_4,
            R.raw.music_5
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Null intents are skipped; with the default sticky return value the system may restart
        // the service without one.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null && action.equals(ALARM_PLAY_STOP)) {
                // true skips cancelling the alarm, which has already fired.
                stopPlayer(true);
            } else {
                int music = intent.getIntExtra("music", -1);
                int time = intent.getIntExtra("time", -1);
                // -1 marks a missing extra, so intents lacking either value start nothing.
                if (music != -1 && time != -1) startPlayer(music, time);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        stopPlayer(false);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startPlayer(int music, int time) {
        // Replacing a track cancels the old alarm as well; registerAlarm then sets a new one.
        if (isPlaying) stopPlayer(false);

        isPlaying = true;
        player = MediaPlayer.create(this, musics[music]);
        // Looping keeps the track repeating until the timer or the user stops it.
        player.setLooping(true);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                player.seekTo(0);
            }
        });
        player.start();
        // ActMain's receiver turns this into the control's playing state.
        sendBroadcast(new Intent(MEDIA_PLAYER_PLAY));

        registerAlarm(time);
    }

    private void stopPlayer(boolean isAlarm) {
        isPlaying = false;
        // No player after an earlier stop, or when the service is recreated (e.g. after the process
        // was killed). Releasing frees its audio resources; a new start creates a new player.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        sendBroadcast(new Intent(MEDIA_PLAYER_STOP));

        if (!isAlarm) unregisterAlarm();
    }

    private void registerAlarm(int time) {
        long alarmTime = SystemClock.elapsedRealtime();
        // time is the dialog position: for example 2 gives now plus two hours and 5 gives now plus
        // twelve hours; other values add no delay.
        switch (time) {
            case 0:
                alarmTime += AlarmManager.INTERVAL_HALF_HOUR;
                break;
            case 1:
                alarmTime += AlarmManager.INTERVAL_HOUR;
                break;
            case 2:
                alarmTime += AlarmManager.INTERVAL_HOUR * 2;
                break;
            case 3:
                alarmTime += AlarmManager.INTERVAL_HOUR * 3;
                break;
            case 4:
                alarmTime += AlarmManager.INTERVAL_HOUR * 6;
                break;
            case 5:
                alarmTime += AlarmManager.INTERVAL_HALF_DAY;
                break;
            default:
                break;
        }
        // ELAPSED_REALTIME counts from boot and does not wake the device; set replaces any alarm
        // with an equal PendingIntent.
        getAlarmManager().set(AlarmManager.ELAPSED_REALTIME, alarmTime, getSender());
    }

    private void unregisterAlarm() {
        // cancel finds the alarm by an equal PendingIntent, so getSender must build it the same
        // way each time.
        getAlarmManager().cancel(getSender());
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent getSender() {
        Intent intent = new Intent(getApplicationContext(), RullabyReceiver.class);
        // Request code 13 and the receiver component identify the alarm for both set and cancel.
        PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 13, intent, 0);
        intent.setAction(ALARM_PLAY_STOP);
        return sender;
    }
}
