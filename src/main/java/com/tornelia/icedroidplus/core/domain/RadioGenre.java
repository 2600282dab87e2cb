/*
 * Turns a JSON array of genre objects into RadioGenre entries, each with its stations sorted by
 * name ignoring case. The first malformed element ends the loop, the error is logged, and the
 * genres built so far are returned.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioGenre {

    public String genre;
    public List<RadioStation> stations;

    public static List<RadioGenre> parseJson(String json) {
        List<RadioGenre> genres = new ArrayList<RadioGenre>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                RadioGenre genre = new RadioGenre();
                // The label wrapper is stripped, so "<radioLabel.Jazz.title>" becomes "Jazz"; a
                // name without the wrapper passes through unchanged.
                genre.genre = obj.getString("genre").replace("<radioLabel.", "").replace(".title>", "");
                // The stations value is passed on as JSON text and parsed again, then sorted here
                // because RadioStation.parseJson keeps the source order.
                genre.stations = RadioStation.parseJson(obj.getString("stations"));
                Collections.sort(genre.stations, (radioStation, radioStation2) -> radioStation.name.compareToIgnoreCase(radioStation2.name));
                genres.add(genre);
            }
        } catch (JSONException e) {
            IceLogger.e("RadioGenre", "Parsing failure", e);
        }

        return genres;
    }
}
