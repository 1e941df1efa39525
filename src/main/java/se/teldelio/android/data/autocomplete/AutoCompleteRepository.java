/*
 * Implements IAutoCompleteRepository with empty bodies: put ignores its argument and search
 * returns null.
 */
package se.teldelio.android.data.autocomplete;

import java.util.List;

public class AutoCompleteRepository implements IAutoCompleteRepository {

    @Override
    public void put(AutoCompletable autoCompletable) {

    }

    @Override
    public List<AutoCompletable> search() {
        return null;
    }
}
