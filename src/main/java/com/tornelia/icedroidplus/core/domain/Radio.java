/*
 * Parses the radio catalogue from the "radio" object into genre and country lists, each sorted by
 * name ignoring case. On a JSONException it logs the error and returns the partly filled Radio; if
 * "radio" itself is missing, both lists stay null.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Radio {
    public final static String TAG = "Radio";

    public List<RadioGenre> genres;
    public List<RadioCountry> countries;

    public static Radio parseJson(String json) {
        Radio radio = new Radio();
        try {
            JSONObject root = new JSONObject(json);
            JSONObject obj = root.getJSONObject("radio");
            // getString returns the array's JSON text, which RadioGenre.parseJson parses again;
            // the countries list is handled the same way.
            radio.genres = RadioGenre.parseJson(obj.getString("genres"));
            // Case-insensitive order puts "jazz" before "Pop", whereas a plain compareTo would put
            // uppercase names first.
            Collections.sort(radio.genres, (radioGenre, radioGenre2) -> radioGenre.genre.compareToIgnoreCase(radioGenre2.genre));
            radio.countries = RadioCountry.parseJson(obj.getString("countries"));
            Collections.sort(radio.countries, (radioCountry, radioCountry2) -> radioCountry.country.compareToIgnoreCase(radioCountry2.country));
        } catch (JSONException e) {
            IceLogger.e(TAG, "Parsing failure", e);
        }

        return radio;
    }
}
