/*
 * Public request fields plus one lookup that turns the status into a localised label.
 */
package com.tornelia.icedroidplus.core.domain;

import android.content.Context;

import com.tornelia.icedroidplus.core.utility.IceDescriptions;

/**
 * A guest request. dueDate is "MM.dd.yy" and dueTime "h:mm a".
 */
public class RequestInfo {
    public final static String TAG = "RequestInfo";

    public String type;
    /** The server's status, e.g. "open", "inProgress", "completed". */
    public String status;
    public String dueDate;
    public String dueTime;
    public String description;

    /**
     * The status's label: the "requests" description keyed status + "StatusLabel".
     */
    public String getLocalizedStatus(Context context) {
        // A status of "open" looks up "openStatusLabel"; a null status looks up "nullStatusLabel".
        return IceDescriptions.get("requests", status + "StatusLabel");
    }
}
