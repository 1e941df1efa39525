/*
 * A generic failure; its text is the localized generic error message from resources.
 */
package se.teldelio.android.retrofit.model.error;

import se.teldelio.android.GlobalState;
import se.teldelio.android.R;

public class FailureError extends Error {

    @Override
    public String toString() {
        return GlobalState.getString(R.string.generic_error_message);
    }
}
