// Stand-in for Firebase (com.google.firebase, not on Maven Central): only the members this app calls.
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.IOException;
import java.util.UUID;

/**
 * The install's token, kept in the app's files. As the library does, making a token (on the first
 * start, or in getToken after deleteInstanceId) hands it to the app's messaging service, the one
 * the manifest gives the action com.google.firebase.MESSAGING_EVENT, whose onNewToken gets it.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences store() {
        return FirebaseApp.getInstance().getApplicationContext().getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
    }

    public synchronized String getToken() {
        String token = store().getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            store().edit().putString("token", token).commit();
            Context context = FirebaseApp.getInstance().getApplicationContext();
            Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
            ResolveInfo service = context.getPackageManager().resolveService(intent, 0);
            if (service != null) {
                context.startService(intent.setAction(FirebaseMessagingService.ACTION_NEW_TOKEN)
                        .setClassName(context, service.serviceInfo.name).putExtra("token", token));
            }
        }
        return token;
    }

    public synchronized void deleteInstanceId() throws IOException {
        store().edit().remove("token").commit();
    }
}
