/*
 * Holds the result of a reservation availability check, parsed from JSON and passed between
 * Android components as a Parcelable. parseJsonList runs parseJson on each array element.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.tornelia.icedroidplus.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreItemAvailability implements Parcelable {
    public final static String TAG = "StoreItemAvailability";

    public boolean success;
    public String reservationId;
    public String status;
    public String message;
    public DateTime reservationTime;
    public List<DateTime> availableTimes;

    /**
     * Each element is taken as JSON text and parsed on its own. Because parseJson catches its own
     * errors, a bad element still adds an object with default fields, so the list length matches
     * the array length unless the outer array is invalid.
     */
    public static List<StoreItemAvailability> parseJsonList(String json) {
        List<StoreItemAvailability> list =  new ArrayList<StoreItemAvailability>();
        try {
            JSONArray arr = new JSONArray(json);
            for(int i = 0; i < arr.length(); i++) {
                StoreItemAvailability availability = StoreItemAvailability.parseJson(arr.getString(i));
                list.add(availability);
            }
        } catch (JSONException e) {
            IceLogger.e(TAG, "Parsing failure", e);
        }
        return list;
    }

    /**
     * Fields are set in order, and a missing or mistyped key stops the parse there: a failure at
     * "Status" leaves status, message, reservationTime and availableTimes at null.
     */
    public static StoreItemAvailability parseJson(String json) {
        StoreItemAvailability availability = new StoreItemAvailability();
        try {
            JSONObject obj = new JSONObject(json);
            availability.success = obj.getBoolean("Success");
            availability.reservationId = obj.getString("ReservationId");
            availability.status = obj.getString("Status");
            availability.message = obj.getString("Message");
            availability.reservationTime = Utility.parseDateTime(obj.getString("ReservationTime"));

            // isNull is true for both an absent key and a JSON null; then availableTimes stays
            // null. Each entry must be an object with a "time" string.
            if (!obj.isNull("AvailableDateTimes")) {
                JSONArray arr = obj.getJSONArray("AvailableDateTimes");
                availability.availableTimes = new ArrayList<DateTime>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject timeObj = arr.getJSONObject(i);
                    DateTime time = Utility.parseDateTime(timeObj.getString("time"));
                    availability.availableTimes.add(time);
                }
            }

        } catch (JSONException e) {
            IceLogger.e(TAG, "Parsing failure", e);
        }

        return availability;
    }

    public StoreItemAvailability() {}

    /**
     * Read order must match writeToParcel exactly: a one-element boolean array, three strings,
     * epoch millis (Long.MIN_VALUE for a null reservationTime), then the list.
     */
    public StoreItemAvailability(Parcel parcel) {
        // readBooleanArray fills an existing array, which must be the same length as the one
        // written, here one element.
        boolean[] booleanArr = new boolean[1];
        parcel.readBooleanArray(booleanArr);
        success = booleanArr[0];
        reservationId = parcel.readString();
        status = parcel.readString();
        message = parcel.readString();
        long millis = parcel.readLong();
        // The Long.MIN_VALUE sentinel written for a null time is turned back into null here.
        reservationTime = millis == Long.MIN_VALUE ? null : IceCalendarManager.getInstance().withMillis(millis);
        availableTimes = new ArrayList<>();
        // The list is always created here, so an availableTimes that was null when written arrives
        // as an empty list.
        parcel.readList(availableTimes, null);
    }

    /**
     * Android uses this creator to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<StoreItemAvailability> CREATOR = new Parcelable.Creator<StoreItemAvailability>() {
        public StoreItemAvailability createFromParcel(Parcel in) {
            return new StoreItemAvailability(in);
        }

        public StoreItemAvailability[] newArray(int size) {
            return new StoreItemAvailability[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is wrapped in a one-element array to match the readBooleanArray call in the
        // constructor.
        dest.writeBooleanArray(new boolean[]{success});
        dest.writeString(reservationId);
        dest.writeString(status);
        dest.writeString(message);
        // reservationTime is null when parseJson failed before it.
        dest.writeLong(reservationTime == null ? Long.MIN_VALUE : reservationTime.getMillis());
        dest.writeList(availableTimes);
    }
}
