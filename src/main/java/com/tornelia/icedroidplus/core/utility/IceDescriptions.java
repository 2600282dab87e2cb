/*
 * Keeps one parsed descriptions document for the whole app and answers text lookups from it.
 * loadICEDescriptions replaces the document whole after a successful fetch and parse, and get
 * reads whichever document is current. Until the first successful load, every lookup returns an
 * empty string.
 */
package com.tornelia.icedroidplus.core.utility;

import android.content.Context;

import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every text a guest reads, in the guest's language, by section and key, as the hotel server's
 * descriptions feed gives them: {"section": {"key": "text", ...}, ...}.
 */
public class IceDescriptions {
    public static final String TAG = "IceDescriptions";

    /**
     * Volatile, so a document assigned on the loading thread is seen by threads that call get. It
     * is only ever swapped whole, never changed in place.
     */
    private static volatile JSONObject descriptions = new JSONObject();

    /**
     * Fetches feedsUrl + "descriptions/" + languageId + ".json"; blocks, so call it off the UI
     * thread. When the fetch or parse fails the texts loaded before stay.
     */
    public static void loadICEDescriptions(Context context, int languageId) {
        ServiceResponse response = Utility.get(GlobalSettings.getInstance().feedsUrl + "descriptions/" + languageId + ".json");
        if (!response.success()) {
            IceLogger.e(TAG, "Descriptions unavailable for language " + languageId);
            return;
        }
        try {
            // The field is assigned only after the constructor finishes parsing, so a malformed
            // body never leaves a half-built document in place.
            descriptions = new JSONObject(response.mResponse);
        } catch (JSONException e) {
            IceLogger.e(TAG, "Parsing failure", e);
        }
    }

    /**
     * Returns "" when the section or key is missing.
     */
    public static String get(String section, String key) {
        JSONObject texts = descriptions.optJSONObject(section);
        // A section that is absent or not an object gives null and so "". A non-string value is
        // turned into text by optString: {"menu": {"count": 3}} gives "3".
        return texts == null ? "" : texts.optString(key);
    }
}
