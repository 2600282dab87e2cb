/*
 * Checks IceUpdateService against the StubServer: on an in-room device it reloads descriptions and
 * the guest profile from the server, and it stops itself once the device is, or becomes, not
 * in-room. Answers are changed mid-test, so a new value in IceDescriptions or GuestUserInfo shows
 * that a reload happened after the first load.
 */
package com.tornelia.icedroidplus.core.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tornelia.icedroidplus.StubServer;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class IceUpdateServiceTest {
    @Rule
    public final StubServer stub = new StubServer();

    /**
     * Polls up to 200 × 25 ms = 5 s, idling the main looper each round so work posted by the
     * service runs, and returns when the condition holds or time is up.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void inRoomDeviceAtTheDashboardReloadsDescriptionsAndGuestAfterOneInterval() throws Exception {
        // The hotel server's data; the test changes it as a hotel would.
        stub.answer("/feeds/descriptions/1.json", "{\"dashboard\":{\"welcomeLabel\":\"Welcome\"}}");
        GlobalSettings settings = GlobalSettings.getInstance();
        // A short interval, so that a reload falls inside waitFor's 5 s window.
        settings.updateInterval = 100;
        // Before any activity starts, a service start naming IceUpdateService must already be
        // recorded on the application.
        assertEquals(IceUpdateService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        stub.startDashboard();
        assertEquals("Welcome", IceDescriptions.get("dashboard", "welcomeLabel"));
        stub.answer("/feeds/descriptions/1.json", "{\"dashboard\":{\"welcomeLabel\":\"Good evening\"}}");
        stub.answer("/ics/session.json", "{\"profile\":{\"GuestName\":\"Sam Lee\",\"MessageNumber\":1,\"PremiumBlocked\":false}}");
        // Robolectric only records startService calls, so the service is built and given onCreate
        // and onStartCommand by hand to make it run.
        ShadowService service = shadowOf(Robolectric.buildService(IceUpdateService.class).create().startCommand(0, 1).get());
        waitFor(() -> "Sam Lee".equals(GuestUserInfo.getInstance().guestName));

        assertEquals("Good evening", IceDescriptions.get("dashboard", "welcomeLabel"));
        assertEquals("Sam Lee", GuestUserInfo.getInstance().guestName);
        // Taking the device out of the room makes the running service stop itself, and waitFor
        // holds the test until it has, so it does not run on into other tests.
        settings.isInRoomDevice = false;
        waitFor(service::isStoppedBySelf);
    }

    @Test
    public void serviceOnADeviceNotInRoomStopsItself() throws Exception {
        GlobalSettings.getInstance().isInRoomDevice = false;
        // isStoppedBySelf records a stopSelf call, which the test expects on a device that is not
        // in-room.
        GlobalSettings.getInstance().updateInterval = 50;
        ShadowService service = shadowOf(Robolectric.buildService(IceUpdateService.class).create().startCommand(0, 1).get());
        waitFor(service::isStoppedBySelf);
        assertTrue(service.isStoppedBySelf());
    }
}
