/*
 * Pairs a list of list ids with the list objects; both getters return the fields directly, and
 * either may be null.
 */
package se.teldelio.android.retrofit.model;

import java.util.List;

public class ListsResponse {

    private List<Integer> list_ids;
    private List<NkList> lists;

    public List<Integer> getListIds() {
        return list_ids;
    }

    public List<NkList> getLists() {
        return lists;
    }
}
