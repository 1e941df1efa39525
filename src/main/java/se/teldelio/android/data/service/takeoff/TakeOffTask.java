/*
 * Base for startup steps: each subclass does its work in execute and returns a Result whose
 * success flag, fatal flag and message report how the step went. The Context given at construction
 * is shared with subclasses and is used by networkAvailable.
 */
package se.teldelio.android.data.service.takeoff;

import android.content.Context;

import se.teldelio.android.connectivity.Connectivity;

public abstract class TakeOffTask {

    protected Context context;

    public TakeOffTask(Context context) {
        this.context = context;
    }

    protected boolean networkAvailable() {
        return Connectivity.from(context).isConnected();
    }

    public abstract Result execute();

    public static class Result {

        private boolean isSuccessful;
        private boolean isFatal;
        private String resultMessage;

        public Result(boolean isSuccessful, boolean isFatal, String resultMessage) {
            this.isSuccessful = isSuccessful;
            this.isFatal = isFatal;
            this.resultMessage = resultMessage;
        }

        public boolean isSuccessful() {
            return isSuccessful;
        }

        public boolean isFatal() {
            return isFatal;
        }

        public String getResultMessage() {
            return resultMessage;
        }
    }
}
