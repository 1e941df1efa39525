/*
 * A network failure; its text is the localized no-network message, read from resources on each
 * toString.
 */
package se.teldelio.android.retrofit.model.error;

import se.teldelio.android.GlobalState;
import se.teldelio.android.R;

public class IOError extends Error {

    @Override
    public String toString() {
        return GlobalState.getString(R.string.generic_no_network_message);
    }
}
