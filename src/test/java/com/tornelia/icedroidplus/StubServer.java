/*
 * JUnit rule whose before() clears the app singletons, installs the dispatcher and points
 * GlobalSettings' feeds and ics URLs at the MockWebServer, and whose after() shuts the server
 * down. Tests add canned answers with answer, then startDashboard and idleUntil run the main
 * looper while the app's background requests reach the server.
 */
package com.tornelia.icedroidplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.tornelia.icedroidplus.activities.IceLauncherActivity;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.WeatherInfo;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.utility.IceRadioManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

/**
 * The stub hotel server for a test: before it, fresh app singletons (they outlive a test class) and
 * a MockWebServer, the app's feeds and ics server, that answers each path with the file under
 * stubs/ice-server/data (404 for none) or with the answer a test gave for it.
 */
public class StubServer extends ExternalResource {
    public final MockWebServer server = new MockWebServer();
    /**
     * A concurrent map, because the dispatcher reads it on MockWebServer's threads while the test
     * thread writes answers.
     */
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();

    @Override
    protected void before() throws Exception {
        IceRadioManager.instance = null;
        // WeatherInfo's instance field is reached by reflection and cleared as a static field,
        // hence the null receiver.
        Field weather = WeatherInfo.class.getDeclaredField("instance");
        weather.setAccessible(true);
        weather.set(null, null);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The key is the full request path, query string included, and a canned answer
                // always wins over a file.
                MockResponse answer = answers.get(request.getPath());
                try {
                    // For example /feeds/descriptions/1.json reads
                    // stubs/ice-server/data/feeds/descriptions/1.json, relative to the working
                    // directory.
                    return answer != null ? answer : new MockResponse().setBody(new Buffer().write(Files.readAllBytes(Paths.get("stubs/ice-server/data" + request.getPath()))));
                } catch (IOException e) {
                    // A missing or unreadable file throws an IOException, which becomes a 404.
                    return new MockResponse().setResponseCode(404);
                }
            }
        });
        GlobalSettings.getInstance().feedsUrl = url("/feeds/");
        GlobalSettings.getInstance().icsUrl = url("/ics/");
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (IOException e) {
            // after cannot throw checked exceptions, so a failed shutdown is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public String url(String path) {
        return server.url(path).toString();
    }

    /** Answers the path with the body from now on; a null body answers 404. */
    public void answer(String path, String body) {
        // A later call for the same path replaces the earlier answer.
        answers.put(path, body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body));
    }

    /** Launches the app as a device would and waits for its dashboard and the dashboard's weather. */
    public Activity startDashboard() {
        Activity activity = Robolectric.buildActivity(IceLauncherActivity.class).setup().visible().get();
        // Waits until the title exists and the weather spinner is GONE, for at most 10 s through
        // idleUntil, which does not fail on timeout.
        idleUntil(() -> activity.findViewById(R.id.dashboard_title) != null
                && activity.findViewById(R.id.weather_progress).getVisibility() == View.GONE);
        return activity;
    }

    /** Runs the main looper until done, for up to 10 s, while the app's background loads come in. */
    public static void idleUntil(BooleanSupplier done) {
        // 400 rounds of 25 ms give the 10 s; done is checked before each round, so nothing is
        // idled when it already holds, and each sleep precedes the idle so background results are
        // posted first.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
