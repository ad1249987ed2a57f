/*
 * Exercises the main screen, the lullaby and timer choice, the play/stop controller and the sleep
 * timer end to end through ActMain, PlayerService and RullabyReceiver. ActMain saves the choice in
 * the "Lullaby" preferences and asks to start PlayerService with "music" and "time" extras.
 * Robolectric only records that request, so the tests hand it to a ServiceController themselves;
 * the same applies to stop requests and to the receiver's ALARM_PLAY_STOP start. The static
 * PlayerService.isPlaying links the service to the controller's selected state. ShadowAlarmManager
 * holds the timer alarm, and a create listener keeps the last MediaPlayer so its state can be
 * checked.
 */
package obravia.pe.lullaby;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen, choosing a lullaby and timer, the controller and the sleep timer, through
 * ActMain, PlayerService and RullabyReceiver as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class ActMainTest {
    /**
     * Position matches the saved music number, so index 2 is music_2 and plays R.raw.music_2.
     */
    private static final int[] ITEMS = {R.id.music_0, R.id.music_1, R.id.music_2, R.id.music_3, R.id.music_4, R.id.music_5};

    private Application app;
    private ShadowAlarmManager alarms;
    /**
     * The MediaPlayer created most recently; it stays null when the service never creates one.
     */
    private MediaPlayer player;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Static and shared with ActMain, so it is reset to keep one test's playback from marking
        // the controller selected in the next.
        PlayerService.isPlaying = false;
        // Gives every source a 1000 ms duration and no preparation delay; ShadowMediaPlayer needs
        // media info for a source before it can play it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
    }

    private SharedPreferences preferences() {
        // Same file name and mode as the app's, so tests can seed and read its saved choice.
        return app.getSharedPreferences("Lullaby", Context.MODE_PRIVATE);
    }

    private ImageView controller(ActMain activity) {
        return (ImageView) activity.findViewById(R.id.mediaController);
    }

    /** Hands the service start that the app asked for to PlayerService, as the system would. */
    private ServiceController<PlayerService> runStartedService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        // Flags 0 and start id 1, as for a first start; idling the main looper then runs any work
        // the service posted, such as updating the screen.
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** Chooses as a person does: tap an item, pick a timer, and the service starts. */
    private ServiceController<PlayerService> choose(ActMain activity, int item, int time) {
        activity.findViewById(ITEMS[item]).performClick();
        // Picks the timer by its position in the dialog's list, which is the value saved as
        // "time".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(time);
        return runStartedService();
    }

    @Test
    public void mainScreenShowsSavedLullabyBackgroundAndController() {
        // commit writes synchronously, so the values are in place before ActMain reads them on
        // create; music 3 should highlight only the fourth item.
        preferences().edit().putInt("music", 3).putInt("time", 2).commit();
        ActivityController<ActMain> screen = Robolectric.buildActivity(ActMain.class).setup();
        ActMain activity = screen.get();

        for (int i = 0; i < ITEMS.length; i++) {
            int color = ((ColorDrawable) activity.findViewById(ITEMS[i]).getBackground()).getColor();
            assertEquals(app.getResources().getColor(i == 3 ? R.color.itemSelected : R.color.itemDefault), color);
        }
        assertNotNull(((ImageView) activity.findViewById(R.id.background)).getDrawable());
        assertFalse(controller(activity).isSelected());

        // The controller is expected to take its selected state from the flag again on resume.
        PlayerService.isPlaying = true;
        screen.pause().resume();
        assertTrue(controller(activity).isSelected());
    }

    @Test
    public void choosingLullabyAndTimerPlaysItAndSetsTheAlarm() {
        ActMain activity = Robolectric.buildActivity(ActMain.class).setup().get();
        activity.findViewById(R.id.music_2).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.select_time), shadowOf(dialog).getTitle().toString());
        // Six timer choices, the same six that eachTimerPositionSchedulesItsOwnDuration maps to
        // durations.
        assertEquals(6, shadowOf(dialog).getItems().length);
        shadowOf(dialog).clickOnItem(1);
        runStartedService();

        assertEquals(2, preferences().getInt("music", -1));
        assertEquals(1, preferences().getInt("time", -1));
        assertTrue(PlayerService.isPlaying);
        assertEquals(R.raw.music_2, shadowOf(player).getSourceResId());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertTrue(controller(activity).isSelected());
        // Timer position 1 is one hour: the alarm is due at elapsedRealtime plus 3,600,000 ms. The
        // Robolectric clock does not move on its own, so "now" here matches the scheduling time.
        assertEquals(SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR, alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void controllerStopsAndThenPlaysTheSavedChoice() {
        ActMain activity = Robolectric.buildActivity(ActMain.class).setup().get();
        // Item 4 with timer position 3 (three hours), which the second controller click must
        // repeat.
        ServiceController<PlayerService> service = choose(activity, 4, 3);

        // While playing, the controller asks to stop the service; the test then destroys it, which
        // must release the player (END), cancel the alarm and clear isPlaying.
        controller(activity).performClick();
        assertNotNull(shadowOf(app).getNextStoppedService());
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlayerService.isPlaying);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(controller(activity).isSelected());

        // When not playing, a click restarts with the saved choice, 4 and 3, read back from
        // preferences.
        controller(activity).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(4, started.getIntExtra("music", -1));
        assertEquals(3, started.getIntExtra("time", -1));
    }

    @Test
    public void dueAlarmStopsThePlayerThroughTheReceiver() {
        ActMain activity = Robolectric.buildActivity(ActMain.class).setup().get();
        ServiceController<PlayerService> service = choose(activity, 0, 0);

        // Firing the alarm sends its pending intent to RullabyReceiver; idling lets it run, and
        // its start request carries ALARM_PLAY_STOP, which the test delivers to the same service
        // as start id 2.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.ALARM_PLAY_STOP, stop.getAction());
        service.withIntent(stop).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(PlayerService.isPlaying);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(controller(activity).isSelected());
    }

    @Test
    public void startWithoutBothExtrasIsIgnored() {
        // Each intent carries only one of the two extras, and the service is expected to do
        // nothing: no player created and no alarm set.
        Intent musicOnly = new Intent(app, PlayerService.class).putExtra("music", 1);
        Intent timeOnly = new Intent(app, PlayerService.class).putExtra("time", 1);
        Robolectric.buildService(PlayerService.class, musicOnly).create().startCommand(0, 1);
        Robolectric.buildService(PlayerService.class, timeOnly).create().startCommand(0, 1);

        assertFalse(PlayerService.isPlaying);
        assertNull(player);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void eachTimerPositionSchedulesItsOwnDuration() {
        // Indexed by timer position: 0 is 30 minutes, 3 is three hours, 5 is twelve hours.
        long[] durations = {AlarmManager.INTERVAL_HALF_HOUR, AlarmManager.INTERVAL_HOUR, 2 * AlarmManager.INTERVAL_HOUR,
                3 * AlarmManager.INTERVAL_HOUR, 6 * AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HALF_DAY};
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class).create();
        for (int time = 0; time < durations.length; time++) {
            long now = SystemClock.elapsedRealtime();
            MediaPlayer previous = player;
            // Restarts one service with each position; every start must replace the alarm (still
            // one scheduled) and release the player from the previous start.
            service.withIntent(new Intent(app, PlayerService.class).putExtra("music", 0).putExtra("time", time)).startCommand(0, time);
            assertEquals(1, alarms.getScheduledAlarms().size());
            assertEquals(now + durations[time], alarms.peekNextScheduledAlarm().triggerAtTime);
            if (previous != null) assertEquals(ShadowMediaPlayer.State.END, shadowOf(previous).getState());
        }
    }

    @Test
    public void onlyAStopByHandCancelsTheAlarm() {
        // Position 5 schedules a twelve-hour alarm.
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class,
                new Intent(app, PlayerService.class).putExtra("music", 5).putExtra("time", 5)).create().startCommand(0, 1);

        // ALARM_PLAY_STOP stops and releases the player but leaves the alarm scheduled; only
        // destroying the service cancels it.
        service.withIntent(new Intent(app, PlayerService.class).setAction(PlayerService.ALARM_PLAY_STOP)).startCommand(0, 2);
        assertFalse(PlayerService.isPlaying);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(1, alarms.getScheduledAlarms().size());

        service.destroy();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
