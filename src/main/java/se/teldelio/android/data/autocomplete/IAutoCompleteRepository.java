/*
 * Stores autocomplete suggestions with put and lists them with search, which takes no query.
 */
package se.teldelio.android.data.autocomplete;

import java.util.List;

public interface IAutoCompleteRepository {

    void put(AutoCompletable autoCompletable);

    List<AutoCompletable> search();
}
