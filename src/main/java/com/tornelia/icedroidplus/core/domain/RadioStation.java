/*
 * Parses a JSON array of station objects into RadioStation entries in source order. Each station
 * needs name, link and format strings. The first element missing one throws, and the stations read
 * before it are returned after the error is logged.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioStation {
    public final static String TAG = "RadioStation";

    public String name;
    public String link;
    public String format;

    /**
     * Never returns null; text that is not a valid array gives an empty list.
     */
    public static List<RadioStation> parseJson(String json) {
        List<RadioStation> stations = new ArrayList<RadioStation>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                RadioStation station = new RadioStation();
                station.name = obj.getString("name");
                station.link = obj.getString("link");
                station.format = obj.getString("format");
                stations.add(station);
            }
        } catch (JSONException e) {
            IceLogger.e(TAG, "Parsing failure", e);
        }

        return stations;
    }
}
