/*
 * Shows VideoDialogFragment over the dashboard and checks the playback controls, the guest's
 * welcome-video record and the error path, with StubServer's MockWebServer serving feeds and
 * taking posts. The setup consumes the dashboard's two startup requests, so the next takeRequest
 * returns the PlayVideo post. show builds the fragment's url and isWelcomeVideo arguments and
 * drains the main looper, so the dialog's views exist before find is used. ShadowVideoView lets
 * the test set the duration and fire the prepared, completion and error listeners by hand.
 */
package com.tornelia.icedroidplus.core.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.tornelia.icedroidplus.StubServer;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.utility.IceCache;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoDialogFragmentTest {

    @Rule
    public final StubServer stub = new StubServer();
    /**
     * Taken from the rule so requests can be read and counted directly.
     */
    private final MockWebServer server = stub.server;
    private Activity activity;
    private VideoDialogFragment fragment;

    /** The launcher loads the descriptions and the weather from the stand-in server, then shows the dialog with the video. */
    @Before
    public void showVideo() throws Exception {
        stub.answer("/feeds/descriptions/1.json", "{\"video\":{\"noSupportText\":\"No video here\",\"confirmLabel\":\"OK\"}}");
        activity = stub.startDashboard();
        // Each takeRequest blocks until a request arrives, so these two calls also wait for the
        // dashboard's loads.
        server.takeRequest();
        server.takeRequest();
    }

    private void show(boolean welcome) {
        Bundle args = new Bundle();
        args.putString("url", "http://127.0.0.1/welcome.mp4");
        args.putBoolean("isWelcomeVideo", welcome);
        fragment = new VideoDialogFragment();
        fragment.setArguments(args);
        fragment.show(activity.getFragmentManager(), VideoDialogFragment.TAG);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds of 25 ms, about five seconds, draining the looper each round so
        // posted progress updates run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails on the condition's final value once the rounds run out.
        assertTrue(condition.getAsBoolean());
    }

    private View find(int id) {
        return fragment.getDialog().findViewById(id);
    }

    @Test
    public void welcomeVideoPlaysAndIsRecordedForTheGuest() throws Exception {
        // Answers the post made when a welcome video starts.
        stub.answer("/ics/WSSystemFunction.asmx/PlayVideo", "{}");
        GuestUserInfo.getInstance().homeVideoId = "v7";
        GuestUserInfo.getInstance().guestUserId = "g42";
        show(true);
        VideoView video = (VideoView) find(R.id.videodialog_video);
        ShadowVideoView player = shadowOf(video);
        assertEquals("http://127.0.0.1/welcome.mp4", player.getVideoURIString());
        player.setDuration(120000);
        video.seekTo(30000);
        // Firing onPrepared starts playback, and for a welcome video it also posts the guest and
        // video ids.
        player.getOnPreparedListener().onPrepared(null);

        RecordedRequest post = server.takeRequest();
        assertEquals("/ics/WSSystemFunction.asmx/PlayVideo", post.getPath());
        JSONObject body = new JSONObject(post.getBody().readUtf8());
        assertEquals("v7", body.getString("videoId"));
        assertEquals("g42", body.getString("userId"));
        // The body also carries a languageId, which is expected to be 1.
        assertEquals(1, body.getInt("languageId"));
        // The video and guest ids are also cached under welcomeVideoID and welcomeVideoUser.
        assertEquals("v7", IceCache.get(activity, "welcomeVideoID", ""));
        assertEquals("g42", IceCache.get(activity, "welcomeVideoUser", ""));

        SeekBar progress = (SeekBar) find(R.id.videodialog_progress);
        // 30,000 of 120,000 ms is 25 percent, so the seek bar is expected at 25 and the clock at
        // 0:30.
        waitFor(() -> progress.getProgress() == 25);
        assertEquals("0:30", ((TextView) find(R.id.videodialog_currenttime)).getText().toString());
        assertTrue(video.isPlaying());
        find(R.id.videodialog_play).performClick();
        assertFalse(video.isPlaying());
        find(R.id.videodialog_play).performClick();
        assertTrue(video.isPlaying());

        player.getOnCompletionListener().onCompletion(null);
        // Completion shows the restart control.
        assertEquals(View.VISIBLE, find(R.id.videodialog_restart).getVisibility());
    }

    @Test
    public void unplayableVideoShowsTheMessageWhoseButtonClosesBoth() {
        show(false);
        // An error callback replaces playback with a dialog whose text comes from the descriptions
        // feed answered in setup.
        shadowOf((VideoView) find(R.id.videodialog_video)).getOnErrorListener().onError(null, 1, 0);

        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("No video here", ((TextView) error.findViewById(R.id.icedialog_message)).getText().toString());
        error.findViewById(R.id.icedialog_graybutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(error.isShowing());
        // The gray button dismisses the error dialog and removes the video fragment as well.
        assertNull(activity.getFragmentManager().findFragmentByTag(VideoDialogFragment.TAG));
        // The dashboard's two loads only: no PlayVideo.
        assertEquals(2, server.getRequestCount());
    }
}
