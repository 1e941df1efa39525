package se.teldelio.android.util;

/**
 * Measures the time since it was created.
 */
public class Stopwatch {

    /**
     * Wall-clock time, so a change of the device clock shifts the result and can make it negative.
     */
    private final long start = System.currentTimeMillis();

    /** @return the elapsed time in seconds */
    public double elapsedTime() {
        // 1500 ms gives 1.5.
        return elapsedTimeMillis() / 1000.0;
    }

    public long elapsedTimeMillis() {
        return System.currentTimeMillis() - start;
    }
}
