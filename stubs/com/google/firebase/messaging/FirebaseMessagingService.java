// Stand-in for Firebase Cloud Messaging's service base class (com.google.firebase:firebase-messaging): the
// service that receives push messages. No message ever arrives here, and it binds to nothing.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    @Override
    public final IBinder onBind(Intent intent) { return null; }
}
