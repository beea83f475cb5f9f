// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, as MyFirebaseMessagingService
// extends it: onMessageReceived takes a message and onNewToken takes a token. The host delivers
// both by calling them on the service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
