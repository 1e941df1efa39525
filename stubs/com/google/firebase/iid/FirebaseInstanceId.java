// Stand-in for firebase-iid's FirebaseInstanceId (FCM needs Google's servers and FirebaseApp set up): answers with a
// random token made once per process.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString().replace("-", "");

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * The task is done at once with a token new each process; the real ID arrives asynchronously
     * and persists.
     */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult((InstanceIdResult) new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
