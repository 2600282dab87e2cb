package com.tornelia.icedroidplus.core.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tornelia.icedroidplus.activities.IceLauncherActivity;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class IceUpdateServiceTest {
    // What the hotel server's data says now; the test changes it as a hotel would.
    private volatile String label = "Welcome";
    private volatile String guest = "Alex Morgan";

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void inRoomDeviceAtTheDashboardReloadsDescriptionsAndGuestAfterOneInterval() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return new MockResponse().setBody(request.getPath().endsWith("session.json")
                            ? "{\"profile\":{\"GuestName\":\"" + guest + "\",\"MessageNumber\":1,\"PremiumBlocked\":false}}"
                            : "{\"dashboard\":{\"welcomeLabel\":\"" + label + "\"}}");
                }
            });
            GlobalSettings settings = GlobalSettings.getInstance();
            settings.feedsUrl = server.url("/feeds/").toString();
            settings.icsUrl = server.url("/ics/").toString();
            settings.updateInterval = 100;
            assertEquals(IceUpdateService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

            Activity dashboard = Robolectric.buildActivity(IceLauncherActivity.class).setup().get();
            waitFor(() -> dashboard.findViewById(R.id.dashboard_title) != null);
            assertEquals("Welcome", IceDescriptions.get("dashboard", "welcomeLabel"));
            label = "Good evening";
            guest = "Sam Lee";
            ShadowService service = shadowOf(Robolectric.buildService(IceUpdateService.class).create().startCommand(0, 1).get());
            waitFor(() -> "Sam Lee".equals(GuestUserInfo.getInstance().guestName));

            assertEquals("Good evening", IceDescriptions.get("dashboard", "welcomeLabel"));
            assertEquals("Sam Lee", GuestUserInfo.getInstance().guestName);
            settings.isInRoomDevice = false;
            waitFor(service::isStoppedBySelf);
        }
    }

    @Test
    public void serviceOnADeviceNotInRoomStopsItself() throws Exception {
        GlobalSettings.getInstance().isInRoomDevice = false;
        GlobalSettings.getInstance().updateInterval = 50;
        ShadowService service = shadowOf(Robolectric.buildService(IceUpdateService.class).create().startCommand(0, 1).get());
        waitFor(service::isStoppedBySelf);
        assertTrue(service.isStoppedBySelf());
    }
}
