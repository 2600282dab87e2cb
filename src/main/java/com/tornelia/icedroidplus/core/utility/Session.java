/*
 * Fetches the guest's session document from the server and passes its profile object, serialised
 * back to a string, to GuestUserInfo.parseJson. The request is a blocking GET through Utility.get.
 * Failures are logged and leave GuestUserInfo untouched. force and caller appear only in the log
 * line, and every call fetches.
 */
package com.tornelia.icedroidplus.core.utility;

import android.content.Context;

import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The guest's session on the hotel server: icsUrl + "session.json", {"profile": {...}}, whose
 * profile goes to GuestUserInfo.
 */
public class Session {
    public static final String TAG = "Session";

    private static Session instance;

    /**
     * Lazily created on first call and shared afterwards; the instance holds no state of its own.
     */
    public static Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }

        return instance;
    }

    /**
     * Fetches the session and hands its profile to GuestUserInfo.parseJson; blocks, so call it off
     * the UI thread. When the fetch or parse fails the profile stays as it was.
     */
    public void update(Context context, boolean force, String caller) {
        IceLogger.d(TAG, "update from " + caller + ", force: " + force);
        ServiceResponse response = Utility.get(GlobalSettings.getInstance().icsUrl + "session.json");
        if (!response.success()) {
            IceLogger.e(TAG, "Session unavailable");
            return;
        }
        try {
            // getJSONObject throws JSONException when "profile" is absent or is not an object.
            // Such a body is then logged like a parse failure, and parseJson is not called.
            GuestUserInfo.getInstance().parseJson(new JSONObject(response.mResponse).getJSONObject("profile").toString());
        } catch (JSONException e) {
            IceLogger.e(TAG, "Parsing failure", e);
        }
    }
}
