/*
 * Adds no fields or behaviour to BaseContent; rows become articles through the Cursor constructor.
 */
package se.teldelio.android.retrofit.model;

import android.database.Cursor;

public class Article extends BaseContent {

    private Article() {}

    public Article(Cursor cursor) { super(cursor); }

}
