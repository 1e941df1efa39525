/*
 * Builds a Guide from a Cursor. singleCursor requires exactly one row, moves onto it and closes
 * the cursor itself. multiCursor reads whatever row is current and leaves both positioning and
 * closing to the caller.
 */
package se.teldelio.android.retrofit.model;

import android.database.Cursor;

public class GuideFactory {
    private GuideFactory() { }

    public static Guide singleCursor(Cursor cursor) {
        if (cursor != null && cursor.getCount() == 1) {
            cursor.moveToFirst();
            final Guide guide = new Guide(cursor);
            cursor.close();
            return guide;
        } else {
            throw new RuntimeException("cursor is null or count != 1");
        }
    }

    public static Guide multiCursor(Cursor cursor) {
        if (cursor != null) {
            return new Guide(cursor);
        } else {
            throw new RuntimeException("cursor is null");
        }
    }
}
