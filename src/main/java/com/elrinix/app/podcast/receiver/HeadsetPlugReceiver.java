package com.elrinix.app.podcast.receiver;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elrinix.app.podcast.player.AudioPlayerService;

import com.orhanobut.logger.Logger;

/**
 * Registered by AudioPlayerService for wired headset plugs and Bluetooth headset connection
 * changes: a headset going away pauses playback. The sticky headset broadcast delivered on
 * registration is skipped, so starting the service never pauses anything.
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isInitialStickyBroadcast()) {
            return;
        }
        boolean disconnected;
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // "state" is 0 when unplugged. A missing extra also reads as 0, so it counts as a
            // disconnect.
            disconnected = intent.getIntExtra("state", 0) == 0;
        } else {
            // Any other action is a Bluetooth state change. Only STATE_DISCONNECTED pauses, and a
            // missing extra reads as -1, which never does.
            disconnected = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1) == BluetoothProfile.STATE_DISCONNECTED;
        }
        // Logged before acting, so connections that do not pause show up too.
        Logger.d("headset changed: %s, disconnected = %b", intent.getAction(), disconnected);
        if (disconnected) {
            // sends the pause action
            AudioPlayerService.actionPause();
        }
    }
}
