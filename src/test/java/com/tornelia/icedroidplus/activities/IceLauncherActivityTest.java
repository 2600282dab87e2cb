/*
 * Launches the app against the stub server with a canned descriptions feed and checks that the
 * dashboard title shows its welcome label.
 */
package com.tornelia.icedroidplus.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.tornelia.icedroidplus.StubServer;
import com.tornelia.icedroidplus.core.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IceLauncherActivityTest {
    @Rule
    public final StubServer stub = new StubServer();

    @Test
    public void dashboardShowsTheWelcomeFromTheDescriptions() throws Exception {
        stub.answer("/feeds/descriptions/1.json", "{\"dashboard\":{\"welcomeLabel\":\"Hello from the hotel\"}}");

        Activity activity = stub.startDashboard();

        assertEquals("/feeds/descriptions/1.json", stub.server.takeRequest().getPath());
        assertEquals("Hello from the hotel", ((TextView) activity.findViewById(R.id.dashboard_title)).getText().toString());
    }
}
