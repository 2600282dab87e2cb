/*
 * Drives the dashboard radio panel: a volume seek bar kept in step with the system music stream, a
 * play/stop button, labels for the current filter and station, and a sleep-timer readout.
 * loadFragment binds the views, restores their state from the IceRadioManager singleton and then
 * registers six callbacks with it, which onDestroy removes again. Each callback may arrive off the
 * main thread, so each one hands its view changes to safeRunOnUiThread. A volume broadcast
 * receiver is registered in onResume and unregistered in onPause and onStop. launchStations opens
 * the station dialog at once and fills it later from a background download.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.Radio;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceRadioManager;

public class RadioFragment extends BaseIceFragment {

    public final static String TAG = "RadioFragment";

    private Button play;
    private ProgressBar playProgress;
    private TextViewPlus volumeLabel;
    private TextViewPlus filterName;
    private TextViewPlus stationName;
    private TextViewPlus sleepTimerLabel;
    private TextViewPlus sleepTimerRemainingMinutesLabel;
    private TextViewPlus sleepTimerMinutesLabel;
    /**
     * Holds the localized text shown when no sleep timer is running; it is only filled in
     * setIceDescriptions, so it must be set before updateSleepTimerLabel can show it.
     */
    private String sleepTimerOffLabel = "";
    private SeekBar volume;
    private AudioManager audioManager;

    /**
     * Fires on system volume changes, for example from hardware keys, and copies the new level
     * into the seek bar; that setProgress also runs onProgressChanged, which writes the same level
     * back to the stream.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            volume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    };

    /**
     * Runs once playback has actually started: hides the spinner, re-enables the button the
     * loading callback disabled, switches it to the stop look and labels the filter with the genre
     * or the country, depending on filteringByGenre.
     */
    private IceRadioManager.OnRadioStartListener radioStartListener = new IceRadioManager.OnRadioStartListener() {
        @Override public void onStart() {
            safeRunOnUiThread(() -> {
                playProgress.setVisibility(View.INVISIBLE);
                play.setEnabled(true);
                play.setBackground(mTheme.radioStopButtonSelector(context));
                if (IceRadioManager.getInstance().filteringByGenre) {
                    filterName.setText(IceRadioManager.getInstance().currentGenre.genre);
                } else {
                    filterName.setText(IceRadioManager.getInstance().currentCountry.country);
                }
                filterName.setVisibility(View.VISIBLE);
                stationName.setText(IceRadioManager.getInstance().currentStation.name);
            });
        }
    };

    private IceRadioManager.OnRadioPauseListener radioPauseListener = new IceRadioManager.OnRadioPauseListener() {
        @Override public void onPause() {
            safeRunOnUiThread(() -> play.setBackground(mTheme.radioPlayButtonSelector(context)));
        }
    };

    /**
     * Undoes what the loading callback did, so a failed stream leaves a usable play button instead
     * of a disabled one.
     */
    private IceRadioManager.OnPlaybackFailedListener playbackFailedListener = new IceRadioManager.OnPlaybackFailedListener() {
        @Override
        public void onPlaybackFailed() {
            safeRunOnUiThread(() -> {
                playProgress.setVisibility(View.INVISIBLE);
                play.setEnabled(true);
                play.setBackground(mTheme.radioPlayButtonSelector(context));
            });
        }
    };

    /**
     * Disables the play button while the stream buffers, so repeated taps cannot queue more
     * toggles; the start or failure callback enables it again.
     */
    private IceRadioManager.OnRadioLoadingListener radioLoadingListener = new IceRadioManager.OnRadioLoadingListener() {
        @Override
        public void loading() {
            safeRunOnUiThread(() -> {
                playProgress.setVisibility(View.VISIBLE);
                play.setEnabled(false);
            });
        }
    };

    private IceRadioManager.OnSleepListener sleepListener = new IceRadioManager.OnSleepListener() {
        @Override
        public void onSleep() {
            safeRunOnUiThread(() -> play.setBackground(mTheme.radioPlayButtonSelector(context)));
        }
    };

    /**
     * Receives the remaining minutes on each timer tick and hands them to updateSleepTimerLabel on
     * the UI thread.
     */
    private IceRadioManager.OnSleepTimerTick sleepChangedListener = minutes -> safeRunOnUiThread(() -> updateSleepTimerLabel(minutes));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class receives the layout id and sets the inherited view field, which is what
        // this method returns.
        super.onCreateView(inflater, container, R.layout.radio_fragment_layout);
        return view;
    }

    @Override
    public void loadFragment() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        volume = view.findViewById(R.id.radiofragment_volume);
        volume.setProgressDrawable(mTheme.seekBarSolidBgStyle(context));
        // The seek bar maximum equals the stream's maximum, so each progress step is one volume
        // step: with a maximum of 15, progress 7 means stream level 7.
        volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so changes made in code also write to the stream; flag 0
                // sets the volume without showing the system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // do nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // do nothing
            }
        });

        Button volumeUpButton = view.findViewById(R.id.radiofragment_volumeup);
        volumeUpButton.setBackground(mTheme.radioVolumeUpIconDashboard(context));
        // Only the stream is changed here; the seek bar follows through the volume broadcast
        // receiver while it is registered.
        volumeUpButton.setOnClickListener(view -> audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                0));

        Button volumeDownButton = view.findViewById(R.id.radiofragment_volumedown);
        volumeDownButton.setBackground(mTheme.radioVolumeDownIconDashboard(context));
        volumeDownButton.setOnClickListener(view -> audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                0));

        volumeLabel = view.findViewById(R.id.radiofragment_volumelabel);

        // play
        play = view.findViewById(R.id.radiofragment_play);
        play.setBackground(mTheme.radioPlayButtonSelector(context));
        // The click work runs on the thread pool rather than the UI thread. With no station chosen
        // yet, a tap opens the station picker instead of toggling playback.
        play.setOnClickListener(view -> new AsyncTask<Object, Object, Boolean>() {
            @Override protected Boolean doInBackground(Object... params) {
                if (IceRadioManager.getInstance().currentStation == null) {
                    launchStations();
                } else {
                    IceRadioManager.getInstance().playOrPauseRadio();
                }
                return true;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
        playProgress = view.findViewById(R.id.radiofragment_playprogress);

        filterName = view.findViewById(R.id.radiofragment_genre);

        stationName = view.findViewById(R.id.radiofragment_stationname);
        stationName.setOnClickListener(view -> launchStations());

        // With no station, the filter label is removed from the layout (GONE); otherwise it shows
        // the genre or the country of the current selection.
        if (IceRadioManager.getInstance().currentStation != null) {
            if (IceRadioManager.getInstance().filteringByGenre) {
                filterName.setText(IceRadioManager.getInstance().currentGenre.genre);
                filterName.setVisibility(View.VISIBLE);
            } else {
                filterName.setText(IceRadioManager.getInstance().currentCountry.country);
                filterName.setVisibility(View.VISIBLE);
            }
            stationName.setText(IceRadioManager.getInstance().currentStation.name);
        } else {
            filterName.setVisibility(View.GONE);
        }

        sleepTimerLabel = view.findViewById(R.id.radiofragment_timerlabel);
        sleepTimerRemainingMinutesLabel = view.findViewById(R.id.radiofragment_timerremainingminutes);
        sleepTimerMinutesLabel = view.findViewById(R.id.radiofragment_timerminuteslabel);
        view.findViewById(R.id.radiofragment_timerlabellayout).setOnClickListener(view -> launchStations());

        // Sets the initial button look from the manager's current state, since playback may have
        // outlived an earlier instance of this fragment.
        if (!IceRadioManager.getInstance().isPlaying()) {
            play.setBackground(mTheme.radioPlayButtonSelector(context));
        } else {
            play.setBackground(mTheme.radioStopButtonSelector(context));
        }

        // A true "radio_status" flag in the cache toggles playback once; the flag is cleared right
        // away, so a later load does not toggle it again.
        if (IceCache.get(getActivity(), "radio_status", false)) {
            IceRadioManager.getInstance().playOrPauseRadio();
            IceCache.put(getActivity(), "radio_status", false);
        }
        // The listeners are registered only after every view they touch has been bound above.
        IceRadioManager.getInstance().setOnRadioStartListener(radioStartListener);
        IceRadioManager.getInstance().setOnRadioPauseListener(radioPauseListener);
        IceRadioManager.getInstance().setOnPlaybackFailedListener(playbackFailedListener);
        IceRadioManager.getInstance().setOnRadioLoadingListener(radioLoadingListener);
        IceRadioManager.getInstance().setOnSleepListener(sleepListener);
        IceRadioManager.getInstance().setOnSleepTimerTickListener(sleepChangedListener);
    }

    @Override
    protected void setIceDescriptions() {
        // Placeholder texts are set first; the station block below then overwrites the filter and
        // station labels whenever a station exists, so this order must stay.
        this.volumeLabel.setText(IceDescriptions.get("dashboard", "radioVolumeLabel"));

        this.filterName.setText(IceDescriptions.get("dashboard", "radioUnsetFilterLabel"));
        this.stationName.setText(IceDescriptions.get("dashboard", "radioUnsetStationLabel"));

        this.sleepTimerLabel.setText(IceDescriptions.get("dashboard", "radioSleepTimerLabel") + " :");
        this.sleepTimerMinutesLabel.setText(IceDescriptions.get("dashboard", "dashboardMinutesLabel"));
        this.sleepTimerOffLabel = IceDescriptions.get("dashboard", "radioSleepTimerOffLabel");
        // Uses the manager's current remaining minutes, so the label is correct before the next
        // tick arrives.
        this.updateSleepTimerLabel(IceRadioManager.getInstance().getMinsRemaining());

        if (IceRadioManager.getInstance().currentStation != null) {
            if (IceRadioManager.getInstance().filteringByGenre) {
                filterName.setText(IceRadioManager.getInstance().currentGenre.genre);
                filterName.setVisibility(View.VISIBLE);
            } else {
                filterName.setText(IceRadioManager.getInstance().currentCountry.country);
                filterName.setVisibility(View.VISIBLE);
            }
            stationName.setText(IceRadioManager.getInstance().currentStation.name);
        } else {
            filterName.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a count only when the timer runs and more than zero minutes remain: 12 shows "12" with
     * the minutes label visible, while 0 or a stopped timer shows the off text and hides the
     * minutes label.
     */
    private void updateSleepTimerLabel(Long minutes) {
        if (IceRadioManager.getInstance().isSleepTimerRunning() && minutes > 0) {
            this.sleepTimerRemainingMinutesLabel.setText(String.valueOf(minutes));
            this.sleepTimerMinutesLabel.setVisibility(View.VISIBLE);
        } else {
            this.sleepTimerMinutesLabel.setVisibility(View.GONE);
            this.sleepTimerRemainingMinutesLabel.setText(sleepTimerOffLabel);
        }
    }

    /**
     * The dialog is shown at once under the tag "RadioStationDialogFragment", and the download
     * below later finds it by that same tag. On dismiss the seek bar is resynced with the stream,
     * but only if loadFragment has already bound it.
     */
    final void launchStations() {
        RadioStationDialogFragment radioStationDiag = new RadioStationDialogFragment();
        radioStationDiag.setOnRadioStationDialogFragmentDismissListener(() -> {
            if (volume != null) {
                volume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
        });
        radioStationDiag.show(getFragmentManager(), "RadioStationDialogFragment");

        new Thread(() -> {
            // Blocking network call, so it runs on its own thread; if the response is not a
            // success, nothing is done and the dialog stays without data.
            ServiceResponse response = Utility.get(GlobalSettings.getInstance().feedsUrl + "radio/radio.json");
            if (response.success()) {
                final Radio radio = Radio.parseJson(response.mResponse);
                safeRunOnUiThread(() -> {
                    getFragmentManager().beginTransaction();

                    // The dialog is looked up again rather than captured; if it was dismissed
                    // before the download finished, the lookup gives null and the parsed radio
                    // data is dropped.
                    RadioStationDialogFragment fragDialog = (RadioStationDialogFragment) getFragmentManager().findFragmentByTag("RadioStationDialogFragment");
                    if (fragDialog != null) {
                        fragDialog.setRadio(radio);
                    }
                });
            }
        }).start();
    }

    /**
     * onPause and onStop both unregister, so the second call finds no registered receiver;
     * Android's unregisterReceiver then throws, and the catch only logs it.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception x){
            IceLogger.e(TAG, "error on volume receiver unregistration");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Registered on each resume so the seek bar follows volume changes only while the
            // fragment is in the foreground.
            getActivity().registerReceiver(broadcastReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
        } catch (Exception x){
            IceLogger.e(TAG, "error on volume receiver registration");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception x) {
            IceLogger.e(TAG, "error on volume receiver unregistration");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The singleton outlives this fragment, so every callback added in loadFragment is removed
        // here; otherwise the manager would keep calling into a destroyed fragment and its views.
        IceRadioManager.getInstance().removeOnRadioStartListener(radioStartListener);
        IceRadioManager.getInstance().removeOnRadioPauseListener(radioPauseListener);
        IceRadioManager.getInstance().removeOnPlaybackFailedListener(playbackFailedListener);
        IceRadioManager.getInstance().removeOnRadioLoadingListener(radioLoadingListener);
        IceRadioManager.getInstance().removeOnSleepListener(sleepListener);
        IceRadioManager.getInstance().removeOnSleepTimerTickListener(sleepChangedListener);
    }
}
