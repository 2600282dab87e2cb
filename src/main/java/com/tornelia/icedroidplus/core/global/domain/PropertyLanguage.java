/*
 * Holds one offered language's id, name and flag. Through a lazily created shared instance, it
 * also reads the guest's chosen language id from IceCache.
 */
package com.tornelia.icedroidplus.core.global.domain;

import android.content.Context;

import com.tornelia.icedroidplus.core.global.utility.IceCache;

/**
 * A language the property offers (an item of the language list), and through getInstance() the
 * guest's chosen language.
 */
public class PropertyLanguage {
    public static final String TAG = "PropertyLanguage";

    private static PropertyLanguage instance;

    public String mId;
    public String mDisplayName;
    /** URL of the flag image. */
    public String mFlag;

    public static PropertyLanguage getInstance() {
        if (instance == null) {
            instance = new PropertyLanguage();
        }
        return instance;
    }

    /**
     * The guest's language id, 1 until one is chosen.
     */
    public int getLanguageId(Context context) {
        // The int literal default selects IceCache's int overload, so the id must have been stored
        // as an int.
        return IceCache.get(context, "languageId", 1);
    }
}
