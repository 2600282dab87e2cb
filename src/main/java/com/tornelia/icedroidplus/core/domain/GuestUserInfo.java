/*
 * Holds the current guest's profile in one shared instance and tracks whether premium access is
 * still active. Parsing a JSON object fills the fields. If premiumExpiration lies in the future,
 * it also schedules a timer that tells registered adapters premium is off one second after expiry,
 * and it tells them right away that premium is on. Adapters register through weak references, at
 * most 30 per kind. clearUser resets the profile fields and clearCachedData resets the separate
 * mAuth fields.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.adapters.BaseIceAdapter;
import com.tornelia.icedroidplus.core.adapters.BaseIceRecyclerAdapter;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.ActivityAccess;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestUserInfo {
    public final static String TAG = "GuestUserInfo";
	
	/**
	 * Created lazily by the first getInstance call; every later call returns this same object.
	 */
	private static GuestUserInfo instance;

    public static GuestUserInfo getInstance() {
        if (instance == null) {
            instance = new GuestUserInfo();
        }

        return instance;
    }
	
	/**
	 * Any exception from parsing is caught here: the profile fields are reset and the error is
	 * logged. The finally block asks ActivityAccess to refresh user properties on both paths.
	 */
	public void parseJson(String json) {
		try {
            updateObjectFromJson(json);
		} catch (Exception e) {
            // A failure partway through leaves some fields newly set, so clearUser resets them. It
            // does not reset the check-in or check-out dates.
            clearUser();
			IceLogger.e(TAG, "Parsing failed", e);
		} finally {
            ActivityAccess.getInstance().updateUserProperties();
        }
	}

    /**
     * Public overload that lets a JSONException reach the caller. Malformed text throws from the
     * JSONObject constructor before any field changes, and ActivityAccess is still refreshed in
     * the finally block.
     */
    public void updateObjectFromJson(String json) throws JSONException {
        try {
            JSONObject obj = new JSONObject(json);
            updateObjectFromJson(obj);
        } finally {
            ActivityAccess.getInstance().updateUserProperties();
        }
    }
	
	public static final String TYPE = "__type";
	public static final String GUEST_USER_ID  = "GuestUserId";
	public static final String CHECKIN_DATE = "CheckinDate";
	public static final String CHECKOUT_DATE = "CheckoutDate";
	public static final String LOGIN_ID = "LoginId";
	public static final String GUEST_NAME = "GuestName";
	public static final String TELEPHONE = "Telephone";
	public static final String PHONE_CARRIER = "PhoneCarrier";
	public static final String ROOM_NUM = "RoomNo";
	public static final String EMAIL = "Email";
	public static final String LAST_LOGIN_DATE = "LastLoginDate";
	public static final String STATUS = "Status";
	public static final String DESCRIPTION = "Description";
	public static final String HOME_VIDEO = "HomeVideo";
	public static final String HOME_VIDEO_ID = "HomeVideoId";
	public static final String RATE_CODE = "RateCode";
	public static final String WELCOME_MESSAGE = "WelcomeMessage";
	public static final String MESSAGE_NUM = "MessageNumber";
	public static final String ERROR_MESSAGE = "ErrorMessage";
    public static final String PAYMENT_BLOCKED = "PremiumBlocked";
    public static final String PREMIUM_EXPIRATION = "PremiumExpireTime";

	public String type;
	public String guestUserId ;
	public DateTime checkInDate;
	public DateTime checkOutDate;
	public String loginId;
	public String guestName;
	public String telephone;
	public String phoneCarrier;
	public String roomNo;
	public String email;
	public String lastLoginDate;
	public String status;
	public String description;
	public String homeVideo;
	public String homeVideoId;
	public String rateCode;
	public String welcomeMessage;
	public int messageNumber;
	public String errorMessage;
    public boolean paymentBlocked;
    public DateTime premiumExpiration;
	
	/**
	 * Neither the JSON parsing nor clearUser touches these; only clearCachedData resets them.
	 */
	public String mAuthLastName;
	public String mAuthRoomNumber;
	public String mAuthFullName;
	public DateTime mAuthArrivalDate;
    /**
     * Replaced by a new Timer on each parse that finds premium allowed.
     */
    private Timer expirationTimer;
    /**
     * Weak references let registered adapters be garbage-collected. A dead entry stays in its list
     * until the 30-entry cap pushes it out, and the notify loops skip it because get() returns
     * null.
     */
    private List<WeakReference<BaseIceRecyclerAdapter>> recycleAdapters;
    private List<WeakReference<BaseIceAdapter>> defaultAdapters;

    private void updateObjectFromJson(JSONObject obj) throws JSONException {
        // The check-in and check-out dates are parsed only when their strings are non-empty, so an
        // absent key keeps the earlier value rather than clearing it.
        DateTimeFormatter format = IceCalendarManager.getDateTimeFormatICS("M/d/yyyy h:mm:ss a");
        if(!Utility.isStringNullOrEmpty(obj.optString(CHECKIN_DATE)))
            checkInDate = format.parseDateTime(obj.optString(CHECKIN_DATE));
        if(!Utility.isStringNullOrEmpty(obj.optString(CHECKOUT_DATE)))
            checkOutDate = format.parseDateTime(obj.optString(CHECKOUT_DATE));
        guestUserId = obj.optString(GUEST_USER_ID);
        loginId = obj.optString(LOGIN_ID);
        guestName = obj.optString(GUEST_NAME);
        telephone = obj.optString(TELEPHONE);
        phoneCarrier = obj.optString(PHONE_CARRIER);
        roomNo = obj.optString(ROOM_NUM);
        email = obj.optString(EMAIL);
        lastLoginDate = obj.optString(LAST_LOGIN_DATE);
        status = obj.optString(STATUS);
        description = obj.optString(DESCRIPTION);
        homeVideo = obj.has(HOME_VIDEO) ? obj.optString(HOME_VIDEO) : "";
        homeVideoId = obj.has(HOME_VIDEO_ID) ? obj.optString(HOME_VIDEO_ID) : "";
        rateCode = obj.optString(RATE_CODE);
        welcomeMessage = obj.optString(WELCOME_MESSAGE);
        // getInt and getBoolean throw JSONException when MessageNumber or PremiumBlocked is
        // missing or not convertible. That aborts the parse after the earlier fields are already
        // set.
        messageNumber = obj.getInt(MESSAGE_NUM);
        errorMessage = obj.optString(ERROR_MESSAGE);
        paymentBlocked = obj.getBoolean(PAYMENT_BLOCKED);
        premiumExpiration = Utility.parseDateTime(obj.optString(PREMIUM_EXPIRATION));
        IceLogger.d(TAG, "expires: " + IceCalendarManager.printDateTime(premiumExpiration));

        // Nothing is scheduled or notified unless the expiration lies after the current time as
        // judged by IceCalendarManager.
        if (isPremiumAllowed()) {
            //replace any previously scheduled expiration timer
            if (expirationTimer == null) {
                expirationTimer = new Timer();
            } else {
                expirationTimer.cancel();
                expirationTimer = new Timer();
            }

            //one second after expiration, tell all registered adapters that premium has ended
            expirationTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    if (recycleAdapters != null) {
                        for (WeakReference<BaseIceRecyclerAdapter> ref : recycleAdapters) {
                            BaseIceRecyclerAdapter ice = ref.get();
                            if (ice != null) {
                                ice.notifyPremiumChanged(false);
                            }
                        }
                    }

                    if (defaultAdapters != null) {
                        for (WeakReference<BaseIceAdapter> ref : defaultAdapters) {
                            BaseIceAdapter ice = ref.get();
                            if (ice != null) {
                                ice.notifyPremiumChanged(false);
                            }
                        }
                    }

                }
            }, premiumExpiration.plusMillis(1000).toDate());

            // The expiration is in the future, so adapters are told right away that premium is on,
            // after the switch-off has been scheduled.
            if (recycleAdapters != null) {
                for (WeakReference<BaseIceRecyclerAdapter> ref : recycleAdapters) {
                    BaseIceRecyclerAdapter ice = ref.get();
                    if (ice != null) {
                        ice.notifyPremiumChanged(true);
                    }
                }
            }

            if (defaultAdapters != null) {
                for (WeakReference<BaseIceAdapter> ref : defaultAdapters) {
                    BaseIceAdapter ice = ref.get();
                    if (ice != null) {
                        ice.notifyPremiumChanged(true);
                    }
                }
            }
        }
	}

    /**
     * Returns false when premiumExpiration is null, for example after clearUser; otherwise it
     * returns true only while the current time is before the expiration.
     */
    public boolean isPremiumAllowed() {
        if (premiumExpiration != null) {
            return IceCalendarManager.getInstance().isBefore(premiumExpiration);
        }
        return false;
    }

    /**
     * The list is created on first use. At 30 entries the oldest, at index 0, is dropped before
     * the new one is added, so the list never holds more than 30. Registering the same adapter
     * twice adds two entries.
     */
    public void registerAdapter(BaseIceRecyclerAdapter adapter) {

        if (recycleAdapters == null) {
            recycleAdapters = new ArrayList<>();
        }

        if (recycleAdapters.size() >= 30) {
            recycleAdapters.remove(0);
        }

        recycleAdapters.add(new WeakReference<>(adapter));
    }

    /**
     * Same rules as the recycler overload, but with its own list of plain adapters and its own cap
     * of 30.
     */
    public void registerAdapter(BaseIceAdapter adapter) {

        if (defaultAdapters == null) {
            defaultAdapters = new ArrayList<>();
        }

        if (defaultAdapters.size() >= 30) {
            defaultAdapters.remove(0);
        }

        defaultAdapters.add(new WeakReference<>(adapter));
    }

    /**
     * Resets the profile fields read from JSON, but not the check-in or check-out dates, the mAuth
     * fields, the timer or the registered adapters.
     */
    public void clearUser() {
        type = null;
        guestUserId = null;
        loginId = null;
        guestName = null;
        telephone = null;
        phoneCarrier = null;
        roomNo = null;
        email = null;
        lastLoginDate = null;
        status = null;
        description = null;
        homeVideo = null;
        homeVideoId = null;
        rateCode = null;
        welcomeMessage = null;
        messageNumber = 0;
        errorMessage = null;
        paymentBlocked = false;
        premiumExpiration = null;
    }

    public void clearCachedData() {
        mAuthLastName = null;
        mAuthRoomNumber = null;
        mAuthFullName = null;
        mAuthArrivalDate = null;
    }

}
