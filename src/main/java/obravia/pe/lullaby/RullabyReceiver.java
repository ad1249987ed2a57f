/*
 * Forwards the sleep-timer alarm to PlayerService as a stop command, so playback ends without
 * cancelling the alarm again.
 */
package obravia.pe.lullaby;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RullabyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, PlayerService.class);
        i.setAction(PlayerService.ALARM_PLAY_STOP);
        context.startService(i);
    }
}
