/*
 * Keeps one shared radio player. startRadio feeds a station link to a MediaPlayer and prepares it,
 * playOrPauseRadio switches between pausing and reloading the current station, and closeRadio
 * releases the player. The initialized flag becomes true only once a preparation completes, and it
 * decides whether the existing player is reused or rebuilt. A CountDownTimer sleep timer counts
 * down in whole minutes, reports the remaining minutes to tick listeners and closes the radio when
 * it ends. Listener lists carry loading, start, pause, failure, sleep and tick events to UI code,
 * and the public selection fields hold UI choices.
 */
package com.tornelia.icedroidplus.core.utility;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;

import com.tornelia.icedroidplus.core.domain.Radio;
import com.tornelia.icedroidplus.core.domain.RadioCountry;
import com.tornelia.icedroidplus.core.domain.RadioGenre;
import com.tornelia.icedroidplus.core.domain.RadioStation;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class IceRadioManager {

    public static final String TAG = "IceRadioManager";
    private static final long MILLIS_PER_MINUTE = 1000 * 60;

    // Singleton class
    public static IceRadioManager instance;

    /**
     * Creates the instance lazily on the first call; later calls return the same object, which the
     * public instance field also exposes.
     */
    public static IceRadioManager getInstance()
    {
        if (instance == null)
            instance = new IceRadioManager();

        return instance;
    }


    // Radio-specific objects
    private MediaPlayer mediaPlayer;
    public Radio radio;
    public RadioStation currentStation;
    public RadioGenre currentGenre;
    public RadioCountry currentCountry;
    public CountDownTimer sleepTimer;

    public boolean isPlaying()
    {
        // A player that exists but has not finished preparing reports false instead of being
        // queried.
        if (initialized && mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        } else {
            return false;
        }
    }

    public boolean isSleepTimerRunning()
    {
        return sleepTimerRunning;
    }

    /**
     * Returns the minute count stored on the last tick; cancelling or finishing the timer does not
     * reset it, so it can still hold the last reported value.
     */
    public Long getMinsRemaining()
    {
        return minsRemaining;
    }

    private boolean initialized = false;

    public boolean isInitialized()
    {
        return initialized && mediaPlayer != null;
    }

    // UI element selection tracking
    public int currentGenreSelection = 0;
    public int currentCountrySelection = 0;
    public int currentStationSelection = -1;
    public int currentSleepTimerSelection = 0;

    public boolean filteringByGenre = true;

    // Event Listeners
    private List<OnRadioStartListener> radioStartListeners = new ArrayList<OnRadioStartListener>();
    private List<OnRadioPauseListener> radioPauseListeners = new ArrayList<OnRadioPauseListener>();
    private List<OnPlaybackFailedListener> playbackFailedListeners = new ArrayList<OnPlaybackFailedListener>();
    private List<OnRadioLoadingListener> radioLoadingListeners = new ArrayList<OnRadioLoadingListener>();
    private List<OnSleepListener> sleepListeners = new ArrayList<OnSleepListener>();
    private List<OnSleepTimerTick> sleepChangedListeners = new ArrayList<OnSleepTimerTick>();

    private boolean sleepTimerRunning = false;
    private Long minsRemaining = 0L;

    /**
     * Returns true once prepare has returned and the station is recorded as current; on any
     * exception, failure listeners are told and false is returned.
     */
    public boolean startRadio(RadioStation station)
    {
        // Notify listeners that we're loading
        for (OnRadioLoadingListener listener : radioLoadingListeners)
        {
            listener.loading();
        }

        // Until a station has prepared, each call builds a fresh player, releasing the one that a
        // failed attempt or closeRadio left behind. After that the existing player is stopped and
        // reset, which returns it to the idle state so setDataSource is allowed again.
        if (!initialized) {
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        // Cleared before the attempt so that, if setDataSource or prepare throws, isPlaying and
        // isInitialized report false and the next call builds a new player.
        initialized = false;
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        String url = "";

        try {
            url = station.link;
            // Attempt to start playback
            mediaPlayer.setDataSource(url);
            // The callback is the only place initialized becomes true; it also starts playback and
            // notifies start listeners.
            mediaPlayer.setOnPreparedListener(mp -> {
                initialized = true;
                mediaPlayer.start();
                for (OnRadioStartListener listener : radioStartListeners)
                {
                    listener.onStart();
                }
            });
            mediaPlayer.prepare();
        } catch (Exception e) {
            IceLogger.e(TAG, "Failure", e);
            // Notify listeners that playback failed
            for (OnPlaybackFailedListener listener : playbackFailedListeners) {
                listener.onPlaybackFailed();
            }

            return false;
        }

        // currentStation changes only on success, so a failed start keeps the previous station for
        // playOrPauseRadio to retry.
        currentStation = station;
        return true;
    }

    /**
     * Returns false only when no player has ever been created, and otherwise true whatever the
     * restart does. Pausing keeps the player initialized, while resuming goes back through
     * startRadio, which reloads the stream instead of calling start.
     */
    public boolean playOrPauseRadio()
    {
        IceLogger.d(TAG, "attempting to play or pause");
        if(mediaPlayer != null) {
            IceLogger.d(TAG, "mediaPlayer is instantiated");
            // An uninitialized player with a known station covers a failed start or a closed
            // radio, and the stream is loaded again.
            if (!initialized && currentStation != null) { // radio is not initialized. restart.
                IceLogger.d(TAG, "restarting station: " + currentStation.name);
                startRadio(currentStation); // restart with previous station
            } else {
                if (mediaPlayer.isPlaying()) {
                    IceLogger.d(TAG, "pausing station: " + currentStation.name);
                    mediaPlayer.pause();
                    for (OnRadioPauseListener listener : radioPauseListeners) {
                        listener.onPause();
                    }
                } else { //paused
                    if (currentStation != null) { // check for null
                        IceLogger.d(TAG, "resuming station: " + currentStation.name);
                        startRadio(currentStation);
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Releases the player only after a station has prepared; the released object stays in the
     * field, and startRadio replaces it because initialized is now false.
     */
    public boolean closeRadio()
    {
        if (initialized)
        {
            IceLogger.d(TAG, "releasing radio resources");
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            initialized = false;
            return true;
        }
        return false;
    }

    /**
     * The argument counts 30-minute steps, and 0 turns the timer off. For example, 2
     * gives 60 minutes. The raw value is what is stored as the selection.
     */
    public void initiateSleepTimer(int halfHours)
    {
        currentSleepTimerSelection = halfHours;
        // Zero cancels any existing timer and sends 0 to tick listeners; sleep listeners are not
        // called on this path.
        if (halfHours == 0)
        {
            if (sleepTimer != null) {
                sleepTimerRunning = false;
                sleepTimer.cancel();
            }
            for (OnSleepTimerTick listener : sleepChangedListeners)
            {
                listener.onSleepTimerTick(0l);
            }
            IceLogger.d(TAG, "disabling sleep timers.");
        }
        else
        {
            // An earlier timer is cancelled first, so only the newest countdown can close the
            // radio.
            if (sleepTimer != null)
            {
                sleepTimerRunning = false;
                sleepTimer.cancel();
            }
            // 30 minute intervals
            long millisTotal = MILLIS_PER_MINUTE * (30 * halfHours);
            sleepTimer = new CountDownTimer(millisTotal, MILLIS_PER_MINUTE) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The running flag turns true on the first tick, which CountDownTimer delivers
                    // as soon as it starts, not when initiateSleepTimer runs.
                    sleepTimerRunning = true;
                    if (sleepChangedListeners != null)
                    {
                        // toMinutes truncates, so the first tick of a 60-minute timer, a few
                        // milliseconds under 3,600,000, usually reports 59.
                        Long minsRemaining = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                        // The local variable shadows the field, so the qualified name is needed to
                        // store the value for getMinsRemaining.
                        IceRadioManager.this.minsRemaining = minsRemaining;

                        for (OnSleepTimerTick listener : sleepChangedListeners)
                        {
                            listener.onSleepTimerTick(minsRemaining);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    IceLogger.d(TAG, "timer triggered at " + new Date().toString());
                    sleepTimerRunning = false;
                    // Closing the radio and resetting the selection to 0 leaves the same state as
                    // turning the timer off, after which sleep listeners and a final 0 tick are
                    // sent.
                    closeRadio();
                    currentSleepTimerSelection = 0;

                    if (sleepListeners != null)
                    {
                        for (OnSleepListener listener : sleepListeners)
                        {
                            listener.onSleep();
                        }
                    }
                    for (OnSleepTimerTick listener : sleepChangedListeners)
                    {
                        listener.onSleepTimerTick(0l);
                    }
                }
            }.start();
        }
    }

    //<editor-fold desc="Event Listeners">
    public void setOnRadioStartListener(OnRadioStartListener listener)
    {
        // The lists accept duplicates, so adding a listener twice notifies it twice, and each
        // remove call drops a single occurrence.
        radioStartListeners.add(listener);
    }
    public void removeOnRadioStartListener(OnRadioStartListener listener)
    {
        radioStartListeners.remove(listener);
    }
    public void setOnPlaybackFailedListener(OnPlaybackFailedListener listener)
    {
        playbackFailedListeners.add(listener);
    }
    public void removeOnPlaybackFailedListener(OnPlaybackFailedListener listener)
    {
        playbackFailedListeners.remove(listener);
    }
    public void setOnRadioPauseListener(OnRadioPauseListener listener)
    {
        radioPauseListeners.add(listener);
    }
    public void removeOnRadioPauseListener(OnRadioPauseListener listener)
    {
        radioPauseListeners.remove(listener);
    }
    public void setOnRadioLoadingListener(OnRadioLoadingListener listener)
    {
        radioLoadingListeners.add(listener);
    }
    public void removeOnRadioLoadingListener(OnRadioLoadingListener listener)
    {
        radioLoadingListeners.remove(listener);
    }
    public void setOnSleepListener(OnSleepListener listener)
    {
        sleepListeners.add(listener);
    }
    public void removeOnSleepListener(OnSleepListener listener)
    {
        sleepListeners.remove(listener);
    }
    public void setOnSleepTimerTickListener(OnSleepTimerTick listener)
    {
        sleepChangedListeners.add(listener);
    }
    public void removeOnSleepTimerTickListener(OnSleepTimerTick listener)
    {
        sleepChangedListeners.remove(listener);
    }


    //</editor-fold>

    //<editor-fold desc="Callbacks">
    public interface OnRadioStartListener
    {
        void onStart();
    }
    public interface OnPlaybackFailedListener
    {
        void onPlaybackFailed();
    }
    public interface OnRadioPauseListener
    {
        void onPause();
    }
    public interface OnRadioLoadingListener
    {
        void loading();
    }
    public interface OnSleepListener
    {
        void onSleep();
    }
    public interface OnSleepTimerTick
    {
        void onSleepTimerTick(Long minutes);
    }
    //</editor-fold>

}
