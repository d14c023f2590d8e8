// Stand-in for Firebase (com.google.firebase, not on Maven Central): only the members this app calls.
package com.google.firebase.iid;

import java.io.IOException;
import java.util.UUID;

/** A per-install id made on this device; deleting it makes the next getToken return a new one. */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }

    public synchronized void deleteInstanceId() throws IOException {
        token = null;
    }
}
