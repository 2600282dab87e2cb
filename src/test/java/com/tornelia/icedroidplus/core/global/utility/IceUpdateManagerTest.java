/*
 * Checks IceUpdateManager's version comparison and download, with AsyncTask work run inline on the
 * calling thread and a MockWebServer serving the file. The update helper builds the APK url from
 * the version, then drains the main looper so completion callbacks run before the assertions.
 */
package com.tornelia.icedroidplus.core.global.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app's own version is the manifest's versionName, 4.19.0.2. The tests run with a PATH that
 * holds no su, as on a device without root.
 */
@RunWith(RobolectricTestRunner.class)
public class IceUpdateManagerTest {
    @Rule
    public final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();

    private void update(String version) {
        // Running tasks inline makes the download finish within update, so the test needs no
        // polling.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        IceUpdateManager.getInstance().update(context, server.url("/apk/app-" + version + ".apk").toString(), version);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anOlderVersionGivesNoUpdate() {
        update("3.20.0.0");
        update("4.19.0.2");
        // Both an older version and an equal one make no request at all.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void aNewerVersionIsDownloadedIntoTheAppsOwnFilesAndAMissingSuIsLogged() throws Exception {
        // The download makes up to three tries.
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setBody("apk"));
        }
        update("4.20.0.0");

        // The five-second timeout keeps the test from hanging if no request is made.
        assertEquals("/apk/app-4.20.0.0.apk", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        File apk = new File(context.getFilesDir(), "remote_updates/app-4.20.0.0.apk");
        // The body lands under remote_updates in the app's files directory, named after the url's
        // last segment.
        assertEquals("apk", new String(Files.readAllBytes(apk.toPath())));
        // A logged throwable whose message quotes su shows that the missing binary is reported in
        // the log, while update itself does not throw.
        assertTrue(ShadowLog.getLogsForTag(IceUpdateManager.TAG).stream()
                .anyMatch(log -> log.throwable != null && log.throwable.getMessage().contains("\"su\"")));
    }
}
