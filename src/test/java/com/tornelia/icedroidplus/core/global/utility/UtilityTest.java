/*
 * Checks Utility's HTTP helpers, its temperature-scale loading, its image blur and its build.prop
 * writing against a MockWebServer and Robolectric's Android. Network tests queue replies before
 * calling, then take the recorded requests back in the order they were sent to check method, path,
 * headers and body. Where Utility works through AsyncTask, overrideExecutor makes that work run
 * inline, and idling the main looper delivers what it posts back, so results are in place before
 * the assertions.
 */
package com.tornelia.icedroidplus.core.global.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;

import java.io.File;
import java.nio.file.Files;

import okhttp3.MultipartBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** IceApp.onCreate has already called Utility.init, as on the device. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
    /**
     * As a JUnit rule the server starts before each test and shuts down after it, so every test
     * gets an empty reply queue and its own port.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();

    private String url(String path) {
        return server.url(path).toString();
    }

    /**
     * takeRequest blocks until the next recorded request, and requests come out in arrival order,
     * so calls must be checked in the order they were made; joining method and path into one
     * string makes a mismatch show both.
     */
    private RecordedRequest next(String method, String path) throws InterruptedException {
        RecordedRequest request = server.takeRequest();
        assertEquals(method + " " + path, request.getMethod() + " " + request.getPath());
        return request;
    }

    @Test
    public void callsReachTheServerAndReturnItsBody() throws Exception {
        // MockWebServer serves queued replies in order, so the nth call below should get "reply
        // n"; a helper that returned another body or made an extra request would shift every later
        // match.
        for (int i = 1; i <= 5; i++) {
            server.enqueue(new MockResponse().setBody("reply " + i));
        }

        ServiceResponse got = Utility.get(url("/feeds/a.json"));
        assertTrue(got.success());
        assertEquals("reply 1", got.mResponse);
        assertEquals("reply 2", Utility.post(url("/ics/b"), "{\"room\":\"1204\"}").mResponse);
        assertEquals("reply 3", Utility.postXML(url("/ics/c"), "<room>1204</room>").mResponse);
        assertEquals("reply 4", Utility.makeCallXML(url("/ics/d"), "<guest/>").mResponse);
        MultipartBody form = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("room", "1204").build();
        assertEquals("reply 5", Utility.sendMultiPartPost(url("/ics/e"), form).mResponse);

        next("GET", "/feeds/a.json");
        assertEquals("{\"room\":\"1204\"}", next("POST", "/ics/b").getBody().readUtf8());
        RecordedRequest xml = next("POST", "/ics/c");
        // Only postXML is checked for an XML content type; for makeCallXML only the body is
        // compared.
        assertTrue(xml.getHeader("Content-Type").contains("xml"));
        assertEquals("<room>1204</room>", xml.getBody().readUtf8());
        assertEquals("<guest/>", next("POST", "/ics/d").getBody().readUtf8());
        RecordedRequest multipart = next("POST", "/ics/e");
        assertTrue(multipart.getHeader("Content-Type").startsWith("multipart/form-data"));
        assertTrue(multipart.getBody().readUtf8().contains("1204"));
    }

    @Test
    public void anErrorStatusOrARefusedConnectionGivesAnUnsuccessfulResponse() throws Exception {
        // The 500 reply still carries a body; the test expects success() to be false regardless.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        assertFalse(Utility.get(url("/feeds/a.json")).success());

        // The URL is taken while the server is up; after shutdown its port refuses connections,
        // which both GET and POST must report as unsuccessful rather than throwing.
        String closed = url("/ics/b");
        server.shutdown();
        assertFalse(Utility.get(closed).success());
        assertFalse(Utility.post(closed, "{}").success());
    }

    @Test
    public void setDefaultTempScaleStoresTheFeedsScale() {
        server.enqueue(new MockResponse().setBody("{\"Scale\":\"F\",\"CurrentT\":\"70\",\"CurrentCondition\":\"Sunny\",\"Dayweathers\":[]}"));
        GlobalSettings.getInstance().feedsUrl = url("/feeds/");
        // weatherUnit starts true, so a false afterwards can only come from the "F" scale in the
        // feed reply; isCelsius() is expected to follow it.
        IceCache.put(context, "weatherUnit", true);

        // Runnable::run makes AsyncTask background work run on the calling thread, and idling the
        // main looper then delivers its post-execute step, so the cache is written before the
        // asserts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Utility.setDefaultTempScale(context);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(IceCache.get(context, "weatherUnit", true));
        assertFalse(GlobalSettings.getInstance().isCelsius());
    }

    @Test
    public void blurImageHandsABlurredBitmapOfTheSameSizeToItsListener() {
        // A 40×30 black image with one white column at x = 20 gives a hard edge: after blurring,
        // the pixel two columns away (x = 18) must have picked up some light, and the column
        // itself must no longer be pure white.
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLACK);
        for (int y = 0; y < 30; y++) {
            image.setPixel(20, y, Color.WHITE);
        }
        // A one-element array lets the lambda hand the bitmap out, since it can only capture
        // effectively final locals.
        Bitmap[] blurred = new Bitmap[1];

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Utility.blurImage(context, image, bitmap -> blurred[0] = bitmap);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(40, blurred[0].getWidth());
        assertEquals(30, blurred[0].getHeight());
        assertNotEquals(Color.BLACK, blurred[0].getPixel(18, 15));
        assertNotEquals(Color.WHITE, blurred[0].getPixel(20, 15));
    }

    @Test
    public void aFailedBuildPropWriteStillRestoresTheReadOnlySystem() throws Exception {
        // A root shell on the tests' PATH that takes every command and records it. The host has no
        // /system/build.prop, so writing the temp file fails after the remount.
        File commands = new File(context.getCacheDir(), "su-commands");
        File su = new File(System.getenv("PATH"), "su");
        Files.writeString(su.toPath(), "#!/bin/sh\nwhile read -r line; do echo \"$line\" >> " + commands
                + "; [ \"$line\" = exit ] && exit 0; done\n");
        su.setExecutable(true);
        try {
            Utility.writeToBuildProp("ro.sf.lcd_density", "160");
            // Polls up to 100 × 50 ms = 5 s until the final "ro,remount" line is recorded, so the
            // assertion does not run while a su session may still be writing after
            // writeToBuildProp returns.
            for (int i = 0; i < 100 && !(commands.exists() && Files.readString(commands.toPath()).contains("ro,remount")); i++) {
                Thread.sleep(50);
            }
        } finally {
            // The fake su is deleted in finally so it never lingers on PATH for later tests, even
            // if the wait throws.
            su.delete();
        }
        // Two su sessions are expected, each ending at "exit": the first opens /system for writing
        // and build.prop to all, and the second puts mode 644 and read-only back even though the
        // write between them failed.
        assertEquals("mount -o rw,remount /system\nchmod 777 /system/build.prop\nexit\n"
                + "chmod 644 /system/build.prop\nmount -o ro,remount /system\nexit\n", Files.readString(commands.toPath()));
    }
}
