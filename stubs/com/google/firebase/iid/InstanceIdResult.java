// Stand-in for firebase-iid's InstanceIdResult (FCM needs Google's servers): the app instance's push token.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
