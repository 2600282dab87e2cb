/*
 * Starts BrowserIceActivity with a url extra and checks that its WebView loaded that URL through
 * an IceWebViewClient.
 */
package com.tornelia.icedroidplus.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tornelia.icedroidplus.core.global.utility.IceWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserIceActivityTest {

    @Test
    public void showsTheUrlExtraThroughIceWebViewClient() {
        // The activity takes the page address from the url extra, which the assertion then expects
        // as the WebView's last loaded URL.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserIceActivity.class).putExtra("url", "http://hotel.example/spa");
        BrowserIceActivity activity = Robolectric.buildActivity(BrowserIceActivity.class, intent).setup().get();
        // The WebView is expected as the first child of the content frame, so wrapping it in
        // another view would break this lookup.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://hotel.example/spa", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient() instanceof IceWebViewClient);
    }
}
