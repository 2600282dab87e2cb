package com.tornelia.icedroidplus.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IceLauncherActivityTest {

    @Test
    public void dashboardShowsTheWelcomeFromTheDescriptions() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"dashboard\":{\"welcomeLabel\":\"Hello from the hotel\"}}"));
            GlobalSettings.getInstance().feedsUrl = server.url("/feeds/").toString();

            Activity activity = Robolectric.buildActivity(IceLauncherActivity.class).setup().get();
            for (int i = 0; i < 200 && activity.findViewById(R.id.dashboard_title) == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals("/feeds/descriptions/1.json", server.takeRequest().getPath());
            assertEquals("Hello from the hotel", ((TextView) activity.findViewById(R.id.dashboard_title)).getText().toString());
        }
    }
}
