/*
 * A BaseContent subtype whose only public constructor reads a Cursor row through the base class.
 */
package se.teldelio.android.retrofit.model;

import android.database.Cursor;

public class News extends BaseContent {

    private News() {}

    public News(Cursor cursor) { super(cursor); }

}
