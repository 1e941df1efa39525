/*
 * Moshi adapter that converts OpeningHour through the plain holder OpeningHourJson. Moshi parses
 * JSON into the holder and the adapter builds the model from it; on writing, the adapter copies
 * the model into a holder.
 */
package se.teldelio.android.retrofit.moshi;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import se.teldelio.android.retrofit.model.ExtendedSite.PlaceData.OpeningHour;

/** Reads and writes an opening hour as {"open":true,"opening_time":"0800","closing_time":"1700"}. */
public class OpeningHourAdapter {

    /**
     * Field names must match the JSON keys exactly, since Moshi maps fields by name.
     */
    static class OpeningHourJson {
        boolean open;
        String opening_time;
        String closing_time;
    }

    @FromJson
    OpeningHour fromJson(OpeningHourJson json) {
        return new OpeningHour(json.open, json.opening_time, json.closing_time);
    }

    @ToJson
    OpeningHourJson toJson(OpeningHour openingHour) {
        OpeningHourJson json = new OpeningHourJson();
        json.open = openingHour.isOpen();
        json.opening_time = openingHour.getOpeningTime();
        json.closing_time = openingHour.getClosingTime();
        return json;
    }
}
