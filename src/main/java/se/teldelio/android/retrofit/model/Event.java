package se.teldelio.android.retrofit.model;

import android.database.Cursor;

/**
 * A content item whose fields are read from a cursor by BaseContent.
 */
public class Event extends BaseContent {
    private Event() {
    }

    public Event(Cursor cursor) {
        super(cursor);
    }
}
