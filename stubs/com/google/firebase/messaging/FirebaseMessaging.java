// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which needs Google's push
// servers: there are none here, so a topic subscription completes unsuccessfully and no message ever arrives.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {}

    public static FirebaseMessaging getInstance() { return INSTANCE; }

    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.forException(new java.io.IOException("SERVICE_NOT_AVAILABLE: no messaging server for topic " + topic));
    }
}
