/*
 * Collects name/value pairs in one JSONObject through chained addField calls, each of which
 * returns the builder itself. toString serialises whatever has been added so far. A put that
 * throws is logged and skipped, so one bad field never breaks the chain.
 */
package com.tornelia.icedroidplus.core.global.utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a flat JSON object field by field; toString() gives the request body.
 */
public class JSONBuilder {
    public static final String TAG = "JSONBuilder";

    private final JSONObject json = new JSONObject();

    /** A null value leaves the field out. */
    public JSONBuilder addField(String name, String value) {
        try {
            // Putting a name that is already present replaces its value, so the last addField for
            // a name wins.
            json.put(name, value);
        } catch (JSONException e) {
            IceLogger.e(TAG, "Failure", e);
        }
        return this;
    }

    public JSONBuilder addField(String name, int value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            IceLogger.e(TAG, "Failure", e);
        }
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
