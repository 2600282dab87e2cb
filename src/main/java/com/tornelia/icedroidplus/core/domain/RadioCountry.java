/*
 * Turns a JSON array of country objects into RadioCountry entries, each with its stations sorted
 * by name ignoring case. The first malformed element stops the loop, the error is logged, and the
 * countries built before it are returned.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioCountry {

    public String country;
    public List<RadioStation> stations;

    public static List<RadioCountry> parseJson(String json) {
        List<RadioCountry> countries = new ArrayList<RadioCountry>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                RadioCountry country = new RadioCountry();
                // The label wrapper is stripped, so "<radioLabel.France.title>" becomes "France";
                // a name without the wrapper passes through unchanged.
                country.country = obj.getString("country").replace("<radioLabel.", "").replace(".title>", "");
                // The stations value is read as JSON text and parsed again by
                // RadioStation.parseJson, which returns an empty or partial list rather than
                // throwing.
                country.stations = RadioStation.parseJson(obj.getString("stations"));
                Collections.sort(country.stations, (radioStation, radioStation2) -> radioStation.name.compareToIgnoreCase(radioStation2.name));
                countries.add(country);
            }
        } catch (JSONException e) {
            IceLogger.e("RadioCountry", "Parsing failure", e);
        }

        return countries;
    }
}
