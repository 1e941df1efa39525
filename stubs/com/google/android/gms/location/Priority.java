// Stand-in for play-services-location's Priority (Play services are absent on the JVM): location request priorities.
package com.google.android.gms.location;

public final class Priority {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private Priority() {
    }
}
