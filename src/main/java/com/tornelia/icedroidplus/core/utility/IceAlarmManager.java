/*
 * Stores, schedules and cancels the guest's alarms, and plays their sounds. setAlarmNumber picks
 * which alarm the other calls act on by rebuilding the cache keys, so callers must select the
 * number before setAlarm, clearAlarm or checkAlarmExists. setAlarm and clearAlarm write the cache,
 * then schedule or cancel with AlarmManager, then notify the listener. When an alarm fires,
 * AlarmReceiver uses the same single player slot as the preview methods.
 */
package com.tornelia.icedroidplus.core.utility;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;

/**
 * The guest's two alarms. The alarm being edited is chosen with setAlarmNumber; its time, sound and
 * status are kept in IceCache under "AlarmMSTime"+n, "AlarmSound"+n and "AlarmStatus"+n, and it is
 * scheduled with Android's AlarmManager, which wakes AlarmReceiver to play the sound.
 */
public class IceAlarmManager {
    public static final String TAG = "IceAlarmManager";
    private static final String EXTRA_SOUND = "sound";

    private static IceAlarmManager instance;

    public static IceAlarmManager getInstance() {
        if (instance == null) {
            instance = new IceAlarmManager();
        }

        return instance;
    }

    /** Told the alarm's number whenever an alarm is set or cleared. */
    public interface OnAlarmSetListener {
        void onAlarmSet(int number);
    }

    /**
     * Public and rewritten only by setAlarmNumber; the status key is not stored here but is built
     * from alarmNumber wherever it is used.
     */
    public int alarmNumber;
    public String alarmTimeKey;
    public String alarmSoundKey;
    private OnAlarmSetListener listener;
    private MediaPlayer player;

    private IceAlarmManager() {
        // Alarm 1 stays selected until setAlarmNumber is called.
        setAlarmNumber(1);
    }

    public void setAlarmNumber(int number) {
        alarmNumber = number;
        // For number 2 the keys become "AlarmMSTime2" and "AlarmSound2".
        alarmTimeKey = "AlarmMSTime" + number;
        alarmSoundKey = "AlarmSound" + number;
    }

    public void setOnAlarmSetListener(OnAlarmSetListener listener) {
        this.listener = listener;
    }

    public void setAlarm(Context context, int sound, long timeMillis) {
        IceCache.put(context, alarmTimeKey, timeMillis);
        IceCache.put(context, alarmSoundKey, sound);
        // checkAlarmExists reads this status flag for the other alarm. The schedule below uses
        // setAlarmClock with no show intent, and this number's PendingIntent carries the sound id
        // to AlarmReceiver.
        IceCache.put(context, "AlarmStatus" + alarmNumber, true);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .setAlarmClock(new AlarmManager.AlarmClockInfo(timeMillis, null), alarmIntent(context, sound));
        IceLogger.d(TAG, "Alarm " + alarmNumber + " set for " + timeMillis);
        notifyListener();
    }

    /**
     * True when the other alarm is already set for this time.
     */
    public boolean checkAlarmExists(Context context, long timeMillis) {
        // Only two alarms are handled: any number other than 1 is compared against alarm 1.
        // Example: with alarm 2 selected, other is 1, and the result is true only when
        // AlarmStatus1 is true and AlarmMSTime1 equals timeMillis to the millisecond.
        int other = alarmNumber == 1 ? 2 : 1;
        return IceCache.get(context, "AlarmStatus" + other, false)
                && IceCache.get(context, "AlarmMSTime" + other, 0L) == timeMillis;
    }

    public void clearAlarm(Context context) {
        // The time is reset to 0, but the sound key keeps its last value.
        IceCache.put(context, alarmTimeKey, 0L);
        // PendingIntent matching ignores extras and uses the request code and target, so the
        // intent built here with sound 0 still finds the one that setAlarm registered.
        IceCache.put(context, "AlarmStatus" + alarmNumber, false);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent(context, 0));
        notifyListener();
    }

    public void previewAlarm(Context context, int sound) {
        // MediaPlayer.create returns a player that is already prepared, so start plays at once;
        // stopPreview releases it.
        player = MediaPlayer.create(context, sound);
        player.start();
    }

    public void stopPreview(Context context) {
        if (player != null) {
            // The player is released rather than just stopped, and the field is nulled so a second
            // call does nothing.
            player.release();
            player = null;
        }
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onAlarmSet(alarmNumber);
        }
    }

    /** One PendingIntent per alarm number, so setting again replaces it and cancel finds it. */
    private PendingIntent alarmIntent(Context context, int sound) {
        Intent intent = new Intent(context, AlarmReceiver.class).putExtra(EXTRA_SOUND, sound);
        // The alarm number is the request code, so alarms 1 and 2 get separate PendingIntents.
        // FLAG_UPDATE_CURRENT writes the newest sound extra into an existing one.
        return PendingIntent.getBroadcast(context, alarmNumber, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Plays the alarm's sound when its time comes. */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            IceLogger.d(TAG, "Alarm fired");
            // Any preview still playing is released first, so the alarm sound replaces it instead
            // of overlapping it.
            getInstance().stopPreview(context);
            getInstance().previewAlarm(context, intent.getIntExtra(EXTRA_SOUND, 0));
        }
    }
}
