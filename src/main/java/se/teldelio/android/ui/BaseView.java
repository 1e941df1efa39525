/*
 * Views take a presenter of type T, send app-local broadcasts and can check for and launch
 * activities.
 */
package se.teldelio.android.ui;

import android.content.Intent;

public interface BaseView<T> {

    void setPresenter(T presenter);

    /** Sends an app-local broadcast. */
    void sendBroadcast(Intent intent);

    boolean canLaunchActivity(Intent intent);

    void launchActivity(Intent intent);
}
