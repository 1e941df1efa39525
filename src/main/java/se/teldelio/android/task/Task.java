/*
 * Runs each given Runnable on one shared cached thread pool, which reuses idle threads and adds
 * new ones when all are busy.
 */
package se.teldelio.android.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread.
 */
public class Task {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private Task() {
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
