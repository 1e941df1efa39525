/*
 * Holds one county row read from a Cursor. Its map tiles are kept as text and parsed into MapTile
 * objects on each getTiles call, passing 8 as the third MapTile argument, which matches the zoom
 * level noted on CountyTable.COLUMN_TILES.
 */
package se.teldelio.android.data.local.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.data.local.table.CountyTable;
import se.teldelio.android.data.tile.MapTile;

public class County {

    private int id;
    private String name;
    private int countryId;
    private double latitude;
    private double longitude;
    private String tiles;

    public County() {

    }

    /**
     * Reads the cursor's current row, so the cursor must be positioned on a row. getColumnIndex
     * returns -1 for a column absent from the projection, and the following get call then fails. A
     * null cursor throws RuntimeException.
     */
    public County(Cursor cursor) {
        if (cursor != null) {
            id = cursor.getInt(cursor.getColumnIndex(CountyTable.COLUMN_ID));
            name = cursor.getString(cursor.getColumnIndex(CountyTable.COLUMN_NAME));
            countryId = cursor.getInt(cursor.getColumnIndex(CountyTable.COLUMN_COUNTRY_ID));
            latitude = cursor.getDouble(cursor.getColumnIndex(CountyTable.COLUMN_LATITUDE));
            longitude = cursor.getDouble(cursor.getColumnIndex(CountyTable.COLUMN_LONGITUDE));
            tiles = cursor.getString(cursor.getColumnIndex(CountyTable.COLUMN_TILES));
        } else {
            throw new RuntimeException("cursor is null");
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCountryId() {
        return countryId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Reads the stored text as x,y pairs: "12,34,13,34" yields tiles (12,34) and (13,34). An odd
     * count throws ArrayIndexOutOfBoundsException, an empty string fails in parseInt, and null
     * tiles throw NullPointerException.
     */
    public List<MapTile> getTiles() {
        List<MapTile> tiles = new ArrayList<>();
        String[] rawTiles = this.tiles.split(",");
        for (int i = 0; i < rawTiles.length; i += 2) {
            tiles.add(new MapTile(Integer.parseInt(rawTiles[i]),
                    Integer.parseInt(rawTiles[i + 1]), 8));
        }
        return tiles;
    }
}
