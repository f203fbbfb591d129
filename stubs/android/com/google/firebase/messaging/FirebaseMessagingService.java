// Stand-in for Firebase Cloud Messaging's service (no FCM here): it is never handed a message or a token by a server.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/** Base of the app's messaging service; only a caller's own call delivers a message or a token. */
public class FirebaseMessagingService extends Service {
    private static final String TAG = "FirebaseMessaging";

    public void onMessageReceived(RemoteMessage message) {
        Log.i(TAG, "message: " + message.getData());
    }

    public void onNewToken(String token) {
        Log.i(TAG, "new token");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
