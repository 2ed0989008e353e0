/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase:firebase-messaging, which
 * Maven Central does not serve). Written from the app's calls, not from the library's code. Like the library's,
 * it turns the com.google.firebase.MESSAGING_EVENT intent that starts it (or the GCM message intent,
 * com.google.android.c2dm.intent.RECEIVE, that the library's handleIntent takes) into a RemoteMessage built from the
 * intent's extras and hands it to onMessageReceived (here on the thread that starts the service). No FCM server
 * is reached, so no token is ever issued.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;

public class FirebaseMessagingService extends Service {

    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String ACTION_REMOTE_INTENT = "com.google.android.c2dm.intent.RECEIVE";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && (ACTION_MESSAGING_EVENT.equals(intent.getAction()) || ACTION_REMOTE_INTENT.equals(intent.getAction()))) {
            Bundle extras = intent.getExtras();
            onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(@NonNull RemoteMessage message) {
    }

    public void onNewToken(@NonNull String token) {
    }

    /** Called when an upstream message was sent; this stand-in sends none. */
    public void onMessageSent(@NonNull String msgId) {
    }
}
