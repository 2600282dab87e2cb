/*
 * Plays a video from the URL passed in the fragment arguments inside a transparent dialog, with a
 * play/pause button, a read-only progress bar, an elapsed-time label and a replay overlay. When
 * the VideoView is prepared, an AsyncProgressUpdate task starts playback and polls the position
 * every 250 ms, publishing a percentage that drives the progress bar. The completion listener
 * forces that bar to 100, and the play button treats 100 as the cue to go through the replay
 * handler. Errors raise a single message dialog. For a welcome video, preparation also caches the
 * ids and reports the play to the server.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.tornelia.android.widget.IceDialog;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class VideoDialogFragment extends BaseIceDialogFragment {
	public static final String TAG = "VideoDialogFragment";
	private VideoView video;
	private ProgressBar loadingProgress;
	private SeekBar progress;
	private Button play;
	private TextViewPlus currentTime;
	private String videoUrl;
	private LinearLayout restart;
	/**
	 * Keeps the error listener from stacking dialogs when several playback errors arrive.
	 */
	private boolean errorDialogShown;
	private boolean isWelcomevideo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, isWelcomevideo stays false and videoUrl stays null.
		if (getArguments() != null) {
			this.isWelcomevideo = getArguments().getBoolean("isWelcomeVideo");
			this.videoUrl = getArguments().getString("url");
			IceLogger.d(TAG, "playing: " + this.videoUrl);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, R.layout.video_dialog_fragment_layout);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return this.view;
	}

	@Override
	protected void loadFragment() {
		view.findViewById(R.id.videodialog_header).setBackground(mTheme.colorHeaderBgGradient(context));
		view.findViewById(R.id.videodialog_restartbutton).setBackground(mTheme.iconVideoReplay(context));
		progress = view.findViewById(R.id.videodialog_progress);
		progress.setProgressDrawable(mTheme.seekBarSolidBgStyle(context));
		// Disabled so the user cannot drag it; a maximum of 100 makes the value a percentage,
		// matching what AsyncProgressUpdate publishes.
		progress.setEnabled(false);
		progress.setProgress(0);
		progress.setMax(100);
		loadingProgress = view.findViewById(R.id.videodialog_loadingprogress);
		
		video = view.findViewById(R.id.videodialog_video);
		video.setVideoURI(Uri.parse(this.videoUrl));
		// These listeners read play and restart through the fields when they run, not when
		// registered, so they depend on those fields being assigned further down this method by
		// then.
		video.setOnPreparedListener(mediaPlayer -> {
			// Playback itself is started inside the task's doInBackground, not here.
			new AsyncProgressUpdate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			play.setBackground(mTheme.iconVideoStop(context));
			if(isWelcomevideo)
				recordVideoWatched();
		});
		// Returning true marks the error as handled, so MediaPlayer does not go on to call the
		// completion listener.
		video.setOnErrorListener((mediaPlayer, what, extra) ->  {
			if (!errorDialogShown) {
				IceDialog dialog = new IceDialog(getActivity());
				dialog.setMessage(IceDescriptions.get("video", "noSupportText"));
				dialog.setGrayButton(IceDescriptions.get("video", "confirmLabel"));
				dialog.setGrayButtonClickListener(view -> {
					dialog.dismiss();
					VideoDialogFragment.this.dismiss();
				});
				dialog.show();
				errorDialogShown = true;
			}
			return true;
		});
		// Forcing 100 ends the polling loop and lets the play button recognise the finished state.
		video.setOnCompletionListener(mediaPlayer -> {
			progress.setProgress(100);
			play.setBackground(mTheme.iconVideoPlay(context));
			restart.setVisibility(View.VISIBLE);
			restart.animate().alpha(1f);
		});
		
		play = view.findViewById(R.id.videodialog_play);
		play.setBackground(mTheme.iconVideoPlay(context));
		play.setOnClickListener(view -> {
			if (video.isPlaying()) {
				play.setBackground(mTheme.iconVideoPlay(context));
				video.pause();
			} else {
				// A bar at 100 means playback finished, so the click is routed to the replay
				// handler, which resets the bar and starts a new polling task.
				if (progress.getProgress() == 100) {
					restart.performClick();
				} else {
					play.setBackground(mTheme.iconVideoStop(context));
					video.start();
				}
			}
		});
		
		restart = view.findViewById(R.id.videodialog_restart);
		// No seek is done; replay relies on start() after completion playing again from the
		// beginning.
		restart.setOnClickListener(view -> {
			progress.setProgress(0);
			new AsyncProgressUpdate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			play.setBackground(mTheme.iconVideoStop(context));
			restart.setVisibility(View.GONE);
			restart.setAlpha(0f);
		});
		
		currentTime = view.findViewById(R.id.videodialog_currenttime);
		
		ImageButton close = view.findViewById(R.id.videodialog_close);
		close.setImageDrawable(mTheme.closePressedSelector(context));
		close.setOnClickListener(view -> VideoDialogFragment.this.dismiss());
	}
	
	/**
	 * Hides the video and shows the spinner until the first percentage strictly between 0 and 100
	 * arrives.
	 */
	private class AsyncProgressUpdate extends AsyncTask<Void, Integer, Void> {
		int duration = 0;
		int current = 0;

		@Override
		protected void onPreExecute() {
			video.setAlpha(0f);
			loadingProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			video.start();
			do {
				try {
					Thread.sleep(250);
					duration = video.getDuration();
					current = video.getCurrentPosition();
					// Integer arithmetic: 30000 ms of a 120000 ms video gives 30000*100/120000 =
					// 25. A duration of 0 throws, is logged, and the loop keeps polling; a
					// duration of -1 ends the loop after this publish.
					publishProgress(current * 100 / duration, current);
					// The bar reaches 100 either from a published value or from the completion
					// listener.
					if (progress.getProgress() >= 100) {
						break;
					}
				} catch (Exception e) {
					IceLogger.e(TAG, "Failure", e);
				}
			} while (progress.getProgress() <= 100 && duration > -1);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// The spinner stays visible while the value is 0 or 100.
			if (values[0] > 0 && values[0] < 100) {
				video.setAlpha(1f);
				loadingProgress.setVisibility(View.GONE);
			}
			progress.setProgress(values[0]);
			// values[1] is a position in milliseconds; 75000 formats as "1:15". Pattern "m" is the
			// minute within the hour, so 3600000 formats as "0:00".
			Date d = new Date(values[1]);
			SimpleDateFormat formatter = new SimpleDateFormat("m:ss");
			// elapsed time, not a wall-clock time
			formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			currentTime.setText(formatter.format(d));
		}

	}

	@Override
	protected void setIceDescriptions() {
		
	}
	/*
	 * Caches the watched video and guest, then reports the play to the server.
	 */

	private void recordVideoWatched(){
		
		// The cache writes happen on the calling thread before the post; the post runs on a plain
		// thread and its result is not used.
		IceCache.put(context, "welcomeVideoID", GuestUserInfo.getInstance().homeVideoId);
		IceCache.put(context, "welcomeVideoUser", GuestUserInfo.getInstance().guestUserId);
		new Thread(() -> {
			JSONBuilder builder = new JSONBuilder();
			builder.addField("videoId", GuestUserInfo.getInstance().homeVideoId);
			builder.addField("userId", GuestUserInfo.getInstance().guestUserId);
			builder.addField("languageId", PropertyLanguage.getInstance().getLanguageId(context));
			// Nothing is inserted between icsUrl and the path, so icsUrl has to end with its own
			// separator.
			String url = GlobalSettings.getInstance().icsUrl + "WSSystemFunction.asmx/PlayVideo";
			Utility.post(url, builder.toString());
		}).start();
	}
}
