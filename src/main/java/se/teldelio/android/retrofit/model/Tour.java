/*
 * A BaseContent subtype whose only public constructor reads a Cursor row through the base class.
 */
package se.teldelio.android.retrofit.model;

import android.database.Cursor;

public class Tour extends BaseContent {

    private Tour() {}

    public Tour(Cursor cursor) { super(cursor); }

}
