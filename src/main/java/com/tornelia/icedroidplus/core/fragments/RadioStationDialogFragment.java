/*
 * Shows a dialog for browsing radio stations by genre or by country, starting and pausing
 * playback, setting the music-stream volume and choosing a sleep timer. The shared state lives in
 * the IceRadioManager singleton: the filter mode, the current genre, country and station with
 * their list positions, the loaded Radio and the sleep timer selection. The dialog keeps its own
 * copy of the filter being browsed and writes it to the manager only when a station is tapped.
 * Station data is either already in the manager when loadFragment runs or arrives later through
 * setRadio; both paths fill the lists and enable the filter buttons. Playback runs on background
 * threads, and the manager reports back through five listeners that post view changes to the main
 * thread; these are registered in loadFragment and onResume and removed in onPause and onStop.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import com.tornelia.android.widget.RadioButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.RadioCountryAdapter;
import com.tornelia.icedroidplus.core.adapters.RadioGenreAdapter;
import com.tornelia.icedroidplus.core.adapters.RadioStationAdapter;
import com.tornelia.icedroidplus.core.domain.Radio;
import com.tornelia.icedroidplus.core.domain.RadioCountry;
import com.tornelia.icedroidplus.core.domain.RadioGenre;
import com.tornelia.icedroidplus.core.domain.RadioStation;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;
import com.tornelia.icedroidplus.core.utility.ActivityAccess;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceRadioManager;

/**
 * Relies on the base class for the inflated view, the context and the theme mTheme, and overrides
 * its loadFragment and setIceDescriptions hooks to wire up the views and fill in their text.
 */
public class RadioStationDialogFragment extends BaseIceDialogFragment {
    /**
     * Used as the log tag for receiver registration errors.
     */
    public static final String TAG = "RadioStationDialogFragment";
    private TextViewPlus title;
    private Radio radio;
    private SeekBar volume;
    private AudioManager audioManager;
    private TextViewPlus volumeLabel;
    private RadioButtonPlus genreFilter;
    private RadioButtonPlus locationFilter;
    private ListView filters;
    /**
     * localCountry and localCountrySelection hold the country being browsed in the filter list and
     * its position; they can differ from the manager's current country until a station is tapped.
     */
    private RadioCountry localCountry;
    private int localCountrySelection;
    /**
     * Genre counterpart of localCountry and localCountrySelection, with the same
     * commit-on-station-tap rule.
     */
    private RadioGenre localGenre;
    private int localGenreSelection;
    private ListView stations;
    private ProgressBar stationsProgress;
    private ProgressBar playProgress;
    private Button play;
    private TextViewPlus filterName;
    private TextViewPlus stationName;
    private RadioButtonPlus sleepTimerOff;
    private TextViewPlus sleepTimerLabel;
    private OnRadioStationDialogFragmentDismissListener radioStationDialogFragmentDismissListener;
    /**
     * Keeps the seek bar in step with volume changes made elsewhere, such as hardware keys. It is
     * registered in onResume. setProgress also fires onProgressChanged, which writes the same
     * index back to the stream.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            volume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called once playback has begun; it clears the loading state, shows the stop icon and labels
     * the filter and station from the manager. Work is posted to the UI thread because startRadio
     * and playOrPauseRadio are called from background threads in this class.
     */
    private IceRadioManager.OnRadioStartListener radioStartListener = new IceRadioManager.OnRadioStartListener() {
        @Override
        public void onStart() {
            getActivity().runOnUiThread(() -> {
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
    /**
     * Only swaps the button back to the play icon; the station labels stay as they were.
     */
    private IceRadioManager.OnRadioPauseListener radioPauseListener = new IceRadioManager.OnRadioPauseListener() {
        @Override
        public void onPause() {
            getActivity().runOnUiThread(() -> play.setBackground(mTheme.radioPlayButtonSelector(context)));
        }
    };
    /**
     * Undoes what radioLoadingListener set: hides the spinner, re-enables the button and shows the
     * play icon again.
     */
    private IceRadioManager.OnPlaybackFailedListener playbackFailedListener = new IceRadioManager.OnPlaybackFailedListener() {
        @Override
        public void onPlaybackFailed() {
            getActivity().runOnUiThread(() -> {
                playProgress.setVisibility(View.INVISIBLE);
                play.setEnabled(true);
                play.setBackground(mTheme.radioPlayButtonSelector(context));
            });
        }
    };
    /**
     * Shows the spinner and disables play while a stream is opening, so a tap cannot start a
     * second playOrPauseRadio thread at that moment.
     */
    private IceRadioManager.OnRadioLoadingListener radioLoadingListener = new IceRadioManager.OnRadioLoadingListener() {
        @Override
        public void loading() {
            getActivity().runOnUiThread(() -> {
                playProgress.setVisibility(View.VISIBLE);
                play.setEnabled(false);
            });
        }
    };
    /**
     * When the sleep timer ends, the button goes back to the play icon.
     */
    private IceRadioManager.OnSleepListener sleepListener = new IceRadioManager.OnSleepListener() {
        @Override
        public void onSleep() {
            getActivity().runOnUiThread(() -> play.setBackground(mTheme.radioPlayButtonSelector(context)));
        }
    };

    /**
     * Stores the radio both locally and in the manager, so a later loadFragment can restore it
     * without another call. If the views already exist, it rebuilds both lists for the active
     * filter mode at the manager's saved positions. A saved position must be a valid index into
     * the new genre or country list, or get throws. For example, currentGenreSelection 2 selects
     * the third genre, checks row 2 of the filter list and lists that genre's stations.
     */
    public void setRadio(Radio radio) {
        this.radio = radio;
        IceRadioManager.getInstance().radio = radio;
        // stations is only set in loadFragment, so a null here means the views are not built yet
        // and only the data is kept.
        if (stations != null) {
            if (IceRadioManager.getInstance().filteringByGenre) {
                localGenre = radio.genres.get(IceRadioManager.getInstance().currentGenreSelection);
                localGenreSelection = IceRadioManager.getInstance().currentGenreSelection;
                IceRadioManager.getInstance().currentGenre = radio.genres.get(IceRadioManager.getInstance().currentGenreSelection);
                filters.setAdapter(new RadioGenreAdapter(getActivity(), radio.genres));
                filters.setItemChecked(IceRadioManager.getInstance().currentGenreSelection, true);
                stations.setAdapter(new RadioStationAdapter(getActivity(), IceRadioManager.getInstance().currentGenre.stations));
            } else {
                localCountry = radio.countries.get(IceRadioManager.getInstance().currentCountrySelection);
                localCountrySelection = IceRadioManager.getInstance().currentCountrySelection;
                IceRadioManager.getInstance().currentCountry = radio.countries.get(IceRadioManager.getInstance().currentCountrySelection);
                filters.setAdapter(new RadioCountryAdapter(getActivity(), radio.countries));
                filters.setItemChecked(IceRadioManager.getInstance().currentCountrySelection, true);
                stations.setAdapter(new RadioStationAdapter(getActivity(), IceRadioManager.getInstance().currentCountry.stations));
            }
            // Restores the checked station row and scrolls it into view, using the manager's saved
            // station position within the rebuilt list.
            stations.setItemChecked(IceRadioManager.getInstance().currentStationSelection, true);
            stations.smoothScrollToPosition(IceRadioManager.getInstance().currentStationSelection);
            // Filter buttons stay disabled from loadFragment until data arrives, here or from
            // the manager when loadFragment restores it.
            if (stationsProgress != null) {
                stationsProgress.setVisibility(View.GONE);
                genreFilter.setEnabled(true);
                locationFilter.setEnabled(true);
            }
        }
    }

    /**
     * Placeholder text for filter and station is set first and then overwritten when the manager
     * has a current station, so the order of these steps matters.
     */
    @Override
    protected void setIceDescriptions() {
        title.setText(IceDescriptions.get("dashboard", "radioLabel"));
        volumeLabel.setText(IceDescriptions.get("dashboard", "radioVolumeLabel"));
        genreFilter.setText(IceDescriptions.get("dashboard", "radioGenreLabel"));
        locationFilter.setText(IceDescriptions.get("dashboard", "radioLocationLabel"));
        filterName.setText(IceDescriptions.get("dashboard", "radioUnsetFilterLabel"));
        stationName.setText(IceDescriptions.get("dashboard", "radioUnsetStationLabel"));
        sleepTimerLabel.setText(IceDescriptions.get("dashboard", "radioSleepTimerLabel"));
        sleepTimerOff.setText(IceDescriptions.get("dashboard", "radioSleepTimerOffLabel"));
        // The filter label shows the genre or the country depending on the mode in force, and is
        // hidden when nothing has been played.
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
     * The base class inflates the layout into view. A transparent window background lets the
     * layout's own shape show in place of the default dialog frame.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, R.layout.radio_station_fragment_layout);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return view;
    }

    /**
     * Finds and wires every view. filters and stations must be found before the manager-restore
     * block uses them, and play before the listeners are registered at the end, because those
     * listeners touch it.
     */
    @Override
    protected void loadFragment() {
        title = view.findViewById(R.id.radiostationfragment_title);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        volume = view.findViewById(R.id.radiostationfragment_volume);
        volume.setProgressDrawable(mTheme.seekBarSolidBgStyle(context));
        // Max equals the stream's maximum index, so progress maps one to one to volume steps. With
        // a maximum of 15, dragging to 7 sets index 7.
        volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flags 0 change the volume without showing the system volume panel. This also
                // runs for programmatic changes, not only when fromUser is true.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar sb) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar sb) {

            }
        });
        Button volumeup = view.findViewById(R.id.radiostationfragment_volumeup);
        // Each tap moves the stream one step. The system's volume-changed broadcast then moves the
        // seek bar through broadcastReceiver while the dialog is resumed.
        volumeup.setOnClickListener(v -> audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0));
        Button volumedown = view.findViewById(R.id.radiostationfragment_volumedown);
        volumedown.setOnClickListener(v -> audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0));
        volumeLabel = view.findViewById(R.id.radiostationfragment_volumelabel);
        genreFilter = view.findViewById(R.id.radiostationfragment_genrefilter);
        genreFilter.setBackground(mTheme.buttonBgLeftCheckedSelector(context));
        genreFilter.setTextColor(mTheme.buttonTextCheckedSelector(context));
        // Disabled until setRadio delivers station data, or the manager already holds it below.
        genreFilter.setEnabled(false);
        locationFilter = view.findViewById(R.id.radiostationfragment_locationfilter);
        locationFilter.setBackground(mTheme.buttonBgRightCheckedSelector(context));
        locationFilter.setTextColor(mTheme.buttonTextCheckedSelector(context));
        locationFilter.setEnabled(false);
        // The checked state is restored before the change listeners are attached, so restoring it
        // does not rebuild the lists.
        if (IceRadioManager.getInstance().filteringByGenre) {
            genreFilter.setChecked(true);
        } else {
            locationFilter.setChecked(true);
        }
        // Switching to genre mode rebuilds the filter and station lists from the manager's saved
        // genre position. The unchecked event is ignored because the other button's checked event
        // does the work. With no radio or an empty genre list, nothing changes.
        genreFilter.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (radio != null && radio.genres != null && radio.genres.size() > 0) {
                    IceRadioManager.getInstance().filteringByGenre = true;
                    IceRadioManager.getInstance().currentGenre = radio.genres.get(IceRadioManager.getInstance().currentGenreSelection);
                    localGenre = IceRadioManager.getInstance().currentGenre;
                    localGenreSelection = IceRadioManager.getInstance().currentGenreSelection;
                    filters.setAdapter(new RadioGenreAdapter(getActivity(), radio.genres));
                    filters.setItemChecked(IceRadioManager.getInstance().currentGenreSelection, true);
                    stations.setAdapter(new RadioStationAdapter(getActivity(), IceRadioManager.getInstance().currentGenre.stations));
                }
            }
        });
        // Country mirror of the genre handler: it clears filteringByGenre and rebuilds the lists
        // from the saved country position, and with no countries it leaves all state as it was.
        locationFilter.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (radio != null && radio.countries != null && radio.countries.size() > 0) {
                    IceRadioManager.getInstance().filteringByGenre = false;
                    IceRadioManager.getInstance().currentCountry = radio.countries.get(IceRadioManager.getInstance().currentCountrySelection);
                    localCountry = IceRadioManager.getInstance().currentCountry;
                    localCountrySelection = IceRadioManager.getInstance().currentCountrySelection;
                    filters.setAdapter(new RadioCountryAdapter(getActivity(), radio.countries));
                    filters.setItemChecked(IceRadioManager.getInstance().currentCountrySelection, true);
                    stations.setAdapter(new RadioStationAdapter(getActivity(), IceRadioManager.getInstance().currentCountry.stations));
                }
            }
        });
        Button close = view.findViewById(R.id.radiostationfragment_close);
        // The owner is told before dismiss so it can react while the dialog still exists; this is
        // the only place onDismiss is called.
        close.setOnClickListener(v -> {
            if (radioStationDialogFragmentDismissListener != null) {
                radioStationDialogFragmentDismissListener.onDismiss();
            }
            dismiss();
        });
        filters = view.findViewById(R.id.radiostationfragment_filters);
        // Browsing a filter only updates the local selection and the station list. The manager is
        // untouched, so the saved filter and the playing station stay as they are until a station
        // is tapped.
        filters.setOnItemClickListener((listParent, v, position, id) -> {
            filters.setItemChecked(position, true);
            if (IceRadioManager.getInstance().filteringByGenre) {
                localGenre = (RadioGenre) listParent.getItemAtPosition(position);
                localGenreSelection = position;
                stations.setAdapter(new RadioStationAdapter(getActivity(), localGenre.stations));
            } else {
                localCountry = (RadioCountry) listParent.getItemAtPosition(position);
                localCountrySelection = position;
                stations.setAdapter(new RadioStationAdapter(getActivity(), localCountry.stations));
            }
        });
        stations = view.findViewById(R.id.radiostationfragment_stations);
        // Tapping a station commits the browsed filter to the manager, then starts the stream on a
        // background thread so the network work stays off the UI thread. The station position is
        // saved only when startRadio returns true. On false a toast names the station, and only if
        // the fragment is still attached to an activity.
        stations.setOnItemClickListener((listParent, v, position, id) -> {
            final RadioStation rs = (RadioStation) listParent.getItemAtPosition(position);
            stations.setItemChecked(position, true);
            if (IceRadioManager.getInstance().filteringByGenre) {
                IceRadioManager.getInstance().currentGenre = localGenre;
                IceRadioManager.getInstance().currentGenreSelection = localGenreSelection;
            } else {
                IceRadioManager.getInstance().currentCountry = localCountry;
                IceRadioManager.getInstance().currentCountrySelection = localCountrySelection;
            }
            new Thread(() -> {
                if (IceRadioManager.getInstance().startRadio(rs)) {
                    IceRadioManager.getInstance().currentStationSelection = position;
                } else {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), getString(R.string.radio_station_unavailable, rs.name), Toast.LENGTH_LONG).show());
                    }
                }
            }).start();
        });
        stationsProgress = view.findViewById(R.id.radiostationfragment_stationsprogress);
        // Restore path for a manager that already holds a radio, such as on reopening the dialog.
        // It takes the current genre or country straight from the manager rather than indexing the
        // list, hides the spinner and enables the filter buttons without waiting for setRadio.
        if (IceRadioManager.getInstance().radio != null) {
            radio = IceRadioManager.getInstance().radio;
            if (IceRadioManager.getInstance().filteringByGenre) {
                filters.setAdapter(new RadioGenreAdapter(getActivity(), radio.genres));
                filters.setItemChecked(IceRadioManager.getInstance().currentGenreSelection, true);
                filters.smoothScrollToPosition(IceRadioManager.getInstance().currentGenreSelection);
                localGenre = IceRadioManager.getInstance().currentGenre;
                localGenreSelection = IceRadioManager.getInstance().currentGenreSelection;
                stations.setAdapter(new RadioStationAdapter(getActivity(), IceRadioManager.getInstance().currentGenre.stations));
            } else {
                filters.setAdapter(new RadioCountryAdapter(getActivity(), radio.countries));
                filters.setItemChecked(IceRadioManager.getInstance().currentCountrySelection, true);
                filters.smoothScrollToPosition(IceRadioManager.getInstance().currentCountrySelection);
                localCountry = IceRadioManager.getInstance().currentCountry;
                localCountrySelection = IceRadioManager.getInstance().currentCountrySelection;
                stations.setAdapter(new RadioStationAdapter(getActivity(), IceRadioManager.getInstance().currentCountry.stations));
            }
            stations.setItemChecked(IceRadioManager.getInstance().currentStationSelection, true);
            stations.smoothScrollToPosition(IceRadioManager.getInstance().currentStationSelection);
            stationsProgress.setVisibility(View.GONE);
            genreFilter.setEnabled(true);
            locationFilter.setEnabled(true);
        }
        play = view.findViewById(R.id.radiostationfragment_play);
        play.setBackground(mTheme.radioPlayButtonSelector(context));
        // The activity is told first, then the toggle runs on a background thread. The icon and
        // spinner change only when the manager's listeners fire.
        play.setOnClickListener(v -> {
            ActivityAccess.getInstance().onPlayRadio();
            new Thread(() -> IceRadioManager.getInstance().playOrPauseRadio()).start();
        });
        playProgress = view.findViewById(R.id.radiostationfragment_playprogress);
        filterName = view.findViewById(R.id.radiostationfragment_filter);
        stationName = view.findViewById(R.id.radiostationfragment_stationname);
        // Same station-label logic as setIceDescriptions, applied as soon as the label views are
        // found.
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
        sleepTimerLabel = view.findViewById(R.id.radiostationfragment_timerlabel);
        sleepTimerOff = view.findViewById(R.id.radiostationfragment_timeroff);
        sleepTimerOff.setBackground(mTheme.buttonBgLeftCheckedSelector(context));
        sleepTimerOff.setTextColor(mTheme.buttonTextCheckedSelector(context));
        // each timer button's tag holds its sleep timer selection
        sleepTimerOff.setChecked(Integer.toString(IceRadioManager.getInstance().currentSleepTimerSelection).equals(sleepTimerOff.getTag()));
        // Unlike the 30, 60 and 90 buttons, this one calls initiateSleepTimer only when the
        // manager already has a timer. The tag must be a numeric string, or parseInt throws
        // NumberFormatException.
        sleepTimerOff.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (IceRadioManager.getInstance().sleepTimer != null) {
                    IceRadioManager.getInstance().initiateSleepTimer(Integer.parseInt((String) buttonView.getTag()));
                }
            }
        });
        // The 30, 60 and 90 buttons share one pattern: theme styling, a number formatted by
        // IceNumberManager, the checked state restored from the manager, and initiateSleepTimer
        // called with the tag value when checked.
        RadioButtonPlus timer30 = view.findViewById(R.id.radiostationfragment_timer30);
        timer30.setBackground(mTheme.buttonBgStraightCheckedSelector(context));
        timer30.setTextColor(mTheme.buttonTextCheckedSelector(context));
        timer30.setText(IceNumberManager.formatNumber("30"));
        // The check compares the manager's selection, as a string, with the tag. If the selection
        // were 60, only a button tagged "60" would be checked. This runs before the listener is
        // attached, so restoring the check does not restart a timer.
        timer30.setChecked(Integer.toString(IceRadioManager.getInstance().currentSleepTimerSelection).equals(timer30.getTag()));
        timer30.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                IceRadioManager.getInstance().initiateSleepTimer(Integer.parseInt((String) buttonView.getTag()));
            }
        });
        RadioButtonPlus timer60 = view.findViewById(R.id.radiostationfragment_timer60);
        timer60.setBackground(mTheme.buttonBgStraightCheckedSelector(context));
        timer60.setTextColor(mTheme.buttonTextCheckedSelector(context));
        timer60.setText(IceNumberManager.formatNumber("60"));
        timer60.setChecked(Integer.toString(IceRadioManager.getInstance().currentSleepTimerSelection).equals(timer60.getTag()));
        timer60.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                IceRadioManager.getInstance().initiateSleepTimer(Integer.parseInt((String) buttonView.getTag()));
            }
        });
        RadioButtonPlus timer90 = view.findViewById(R.id.radiostationfragment_timer90);
        timer90.setBackground(mTheme.buttonBgRightCheckedSelector(context));
        timer90.setTextColor(mTheme.buttonTextCheckedSelector(context));
        timer90.setText(IceNumberManager.formatNumber("90"));
        timer90.setChecked(Integer.toString(IceRadioManager.getInstance().currentSleepTimerSelection).equals(timer90.getTag()));
        timer90.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                IceRadioManager.getInstance().initiateSleepTimer(Integer.parseInt((String) buttonView.getTag()));
            }
        });
        // The starting icon reflects whether the manager is playing, because the start and pause
        // listeners only fire on later changes.
        if (!IceRadioManager.getInstance().isPlaying()) {
            play.setBackground(mTheme.radioPlayButtonSelector(context));
        } else {
            play.setBackground(mTheme.radioStopButtonSelector(context));
        }
        // Listeners are attached here and again in onResume, and removed in both onPause and
        // onStop.
        IceRadioManager.getInstance().setOnRadioStartListener(radioStartListener);
        IceRadioManager.getInstance().setOnRadioPauseListener(radioPauseListener);
        IceRadioManager.getInstance().setOnPlaybackFailedListener(playbackFailedListener);
        IceRadioManager.getInstance().setOnRadioLoadingListener(radioLoadingListener);
        IceRadioManager.getInstance().setOnSleepListener(sleepListener);
    }

    /**
     * Stops volume updates and manager callbacks while paused, so background callbacks do not
     * touch this dialog's views. Android throws when unregistering a receiver that is not
     * registered; that is caught and only logged.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            IceLogger.e(TAG, "error on volume receiver unregistration");
        }
        IceRadioManager.getInstance().removeOnRadioStartListener(radioStartListener);
        IceRadioManager.getInstance().removeOnRadioPauseListener(radioPauseListener);
        IceRadioManager.getInstance().removeOnPlaybackFailedListener(playbackFailedListener);
        IceRadioManager.getInstance().removeOnRadioLoadingListener(radioLoadingListener);
        IceRadioManager.getInstance().removeOnSleepListener(sleepListener);
    }

    /**
     * Registers the volume receiver for the system volume-change broadcast and re-attaches the
     * five manager listeners, undoing what onPause removed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            getActivity().registerReceiver(broadcastReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
        } catch (Exception e) {
            IceLogger.e(TAG, "error on volume receiver registration");
        }
        IceRadioManager.getInstance().setOnRadioStartListener(radioStartListener);
        IceRadioManager.getInstance().setOnRadioPauseListener(radioPauseListener);
        IceRadioManager.getInstance().setOnPlaybackFailedListener(playbackFailedListener);
        IceRadioManager.getInstance().setOnRadioLoadingListener(radioLoadingListener);
        IceRadioManager.getInstance().setOnSleepListener(sleepListener);
    }

    /**
     * Repeats the teardown of onPause. A second unregister is caught and logged in the same way.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            IceLogger.e(TAG, "error on volume receiver unregistration");
        }
        IceRadioManager.getInstance().removeOnRadioStartListener(radioStartListener);
        IceRadioManager.getInstance().removeOnRadioPauseListener(radioPauseListener);
        IceRadioManager.getInstance().removeOnPlaybackFailedListener(playbackFailedListener);
        IceRadioManager.getInstance().removeOnRadioLoadingListener(radioLoadingListener);
        IceRadioManager.getInstance().removeOnSleepListener(sleepListener);
    }

    /**
     * The listener is invoked only from the close button, just before the dialog dismisses itself.
     */
    public void setOnRadioStationDialogFragmentDismissListener(OnRadioStationDialogFragmentDismissListener radioStationDialogFragmentDismissListener) {
        this.radioStationDialogFragmentDismissListener = radioStationDialogFragmentDismissListener;
    }

    public void setOnStationSelectedListener(OnStationSelectedListener listener) {
    }

    /**
     * Callback shape carrying a chosen station and its position in the station list.
     */
    public interface OnStationSelectedListener {
        void onStationSelected(RadioStation rs, int position);
    }

    /**
     * Notified when the user closes the dialog with its close button.
     */
    public interface OnRadioStationDialogFragmentDismissListener {
        void onDismiss();
    }
}
