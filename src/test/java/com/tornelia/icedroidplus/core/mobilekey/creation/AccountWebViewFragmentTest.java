/*
 * Runs AccountWebViewFragment inside a host activity that records each listener call as a string,
 * and checks what reaches that host. The auth callbacks are called directly through
 * getAuthSuccessListener, as the sign-in page would call them. The work onAuthSuccess starts may
 * finish off the main thread and post back, so tests poll with short sleeps and main-looper idling
 * before asserting. Page routing is checked by calling the WebView's client directly, and the
 * started activity is read from the host's shadow.
 */
package com.tornelia.icedroidplus.core.mobilekey.creation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountWebViewFragmentTest {

    /** The host the fragment needs: an activity that is its listener. */
    public static class Host extends FragmentActivity implements AccountWebViewFragment.AccountWebViewFragmentListener {
        final List<String> events = new ArrayList<>();

        @Override public void onLoginPageLoadStarted() { events.add("login"); }
        @Override public void onRegistrationPageLoadStarted() { events.add("register"); }
        /**
         * Records whether the call came on the main looper, so the test can require "main thread:
         * true".
         */
        @Override public void onAuthSuccess() { events.add("auth, main thread: " + (Looper.myLooper() == Looper.getMainLooper())); }
        @Override public void onAccountCreated() { events.add("created"); }
    }

    private Host host;

    /**
     * Each call builds a fresh host taken through setup to resumed, and commitNow attaches the
     * fragment synchronously, so its view exists when this returns.
     */
    private AccountWebViewFragment show(AccountWebViewFragment fragment) {
        host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Polls up to 200 × 25 ms = 5 s, idling the main looper each round so posted callbacks run,
     * and stops at the first recorded event.
     */
    private void waitForEvent() throws InterruptedException {
        for (int i = 0; i < 200 && host.events.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void tokenReachesOnAuthSuccessOnTheMainThreadAndRegistrationOnAccountCreated() throws Exception {
        AccountWebViewFragment fragment = show(AccountWebViewFragment.buildFragmentForLogin());
        fragment.getAuthSuccessListener().onAuthSuccess("token-1042");
        waitForEvent();
        // Called only after the auth event has arrived, so the expected order, "auth" then
        // "created", does not depend on timing.
        fragment.getAuthSuccessListener().onRegistrationSuccess();

        assertEquals(Arrays.asList("auth, main thread: true", "created"), host.events);
    }

    @Test
    public void anAuthStillRunningWhenThePageIsClosedReportsNowhere() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Collects errors Rx could not deliver to a subscriber, which would otherwise go to the
        // thread's uncaught handler; the reset afterwards gives later tests Rx's default again.
        RxJavaPlugins.setErrorHandler(crashes::add);
        AccountWebViewFragment fragment = show(AccountWebViewFragment.buildFragmentForLogin());
        fragment.getAuthSuccessListener().onAuthSuccess("token-1042");
        // The fragment is removed right after the auth starts, then 200 ms and an idle give the
        // pending work time to finish; the test only requires that nothing ends up in crashes.
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        RxJavaPlugins.reset();

        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    @Test
    public void failedAuthShowsTheErrorStubAndANonListenerHostCannotAttach() throws Exception {
        AccountWebViewFragment fragment = show(AccountWebViewFragment.buildFragmentForRegistration());
        ViewGroup page = (ViewGroup) fragment.getView();
        // An empty token makes performAuth in KeyprBaseCredentialsProvider complete with an error,
        // so the fragment should hide the WebView (child 0) and show the error text (child 1)
        // without telling the host anything.
        fragment.getAuthSuccessListener().onAuthSuccess("");
        for (int i = 0; i < 200 && page.getChildAt(1).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.GONE, page.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, page.getChildAt(1).getVisibility());
        assertTrue(host.events.isEmpty());

        // A plain FragmentActivity does not implement the listener, so attaching the fragment to
        // it must throw, with a message ending in "must implement AccountWebViewFragmentListener".
        FragmentActivity other = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RuntimeException e = assertThrows(RuntimeException.class, () -> other.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, AccountWebViewFragment.buildFragmentForLogin()).commitNow());
        assertTrue(e.getMessage().endsWith("must implement AccountWebViewFragmentListener"));
    }

    @Test
    public void pageLoadsReportLoginAndRegistrationAndOpenCompanyLinksInACustomTab() {
        AccountWebViewFragment fragment = show(AccountWebViewFragment.buildFragmentForLogin());
        WebView web = (WebView) ((ViewGroup) fragment.getView()).getChildAt(0);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Auth-host pages return false so the WebView loads them, and the register and login pages
        // each report once. The help page loads with no event. A link to another host returns true
        // and is opened as an ACTION_VIEW intent instead.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://auth.keypr.example/register?next=/home"));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://auth.keypr.example/login?next=/home"));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://auth.keypr.example/help"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://company.example/terms"));

        assertEquals(Arrays.asList("register", "login"), host.events);
        Intent tab = shadowOf((Activity) host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://company.example/terms", tab.getDataString());
    }
}
