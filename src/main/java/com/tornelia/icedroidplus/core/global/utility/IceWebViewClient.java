/*
 * Wraps WebView page events for callers. onPageStarted records the start time and reports the new
 * URL; onPageFinished reports completion and logs how long the load took. SSL handshake errors and
 * certificate errors both go to the same SSL listener, and certificate errors are always
 * cancelled. Each listener is optional and is skipped while it is null.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tornelia.icedroidplus.core.utility.IceDescriptions;

import java.lang.ref.WeakReference;

import org.joda.time.DateTime;

public class IceWebViewClient extends WebViewClient {

    public static final String TAG = "IceWebViewClient";

    private IceWebViewClient.OnUrlChangedListener mOnUrlChangedListener;
    private IceWebViewClient.OnUrlCompletedListener mOnUrlCompletedListener;
    private IceWebViewClient.OnReceivedSslErrorListener mOnReceivedSslErrorListener;
    /**
     * Held weakly so this client does not keep the host activity from being garbage collected.
     */
    private WeakReference<Activity> mActivityWeakReference;
    /**
     * Set in onPageStarted and read in onPageFinished to time the load; it stays null until the
     * first page starts.
     */
    private DateTime mUrlLoadStart;

    /**
     * Instantiates a new Ice web view client.
     */
    public IceWebViewClient() {
    }

    /**
     * Instantiates a new Ice web view client.
     *
     * @param activity Reference to the host activity
     */
    public IceWebViewClient(Activity activity) {
        mActivityWeakReference = new WeakReference<>(activity);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Overwritten on every page start, so a redirect restarts the timing.
        mUrlLoadStart = DateTime.now();
        IceLogger.d(TAG, "onPageStarted");
        super.onPageStarted(view, url, favicon);
        IceLogger.d(TAG + "Called Url", url);
        if (this.mOnUrlChangedListener != null) {
            this.mOnUrlChangedListener.urlChanged(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        IceLogger.d(TAG, "onPageFinished");
        super.onPageFinished(view, url);
        if (this.mOnUrlCompletedListener != null) {
            this.mOnUrlCompletedListener.urlCompleted();
        }
        DateTime currentTime = DateTime.now();
        if (currentTime != null && mUrlLoadStart != null) {
            // Elapsed milliseconds divided by 1000, e.g. 1500 ms is logged as 1.5 seconds.
            IceLogger.d(TAG, ">>> loading " + url + " took " + ((double) (currentTime.getMillis() - mUrlLoadStart.getMillis()) / 1000) + " seconds. <<<");
        }
        IceLogger.d(TAG, "SSLErrorString: " + IceDescriptions.get("global", "invalidLabel"));
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);

        // Handshake failures reach the same listener as certificate errors, so callers handle both
        // in one place.
        if (errorCode == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE) {
            if (this.mOnReceivedSslErrorListener != null) {
                this.mOnReceivedSslErrorListener.receivedSslError();
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (this.mOnReceivedSslErrorListener != null) {
            this.mOnReceivedSslErrorListener.receivedSslError();
        }

        String message = "SSL Error: Unidentified SSL Error occurred.";

        // Maps the primary error code to a log message; any other code keeps the generic message.
        switch (error.getPrimaryError()) {
            case SslError.SSL_DATE_INVALID:
                message = "SSL Error: The date of the certificate is invalid.";
                break;
            case SslError.SSL_EXPIRED:
                message = "SSL Error: The certificate has expired.";
                break;
            case SslError.SSL_IDMISMATCH:
                message = "SSL Error: The certificate Hostname mismatch.";
                break;
            case SslError.SSL_NOTYETVALID:
                message = "SSL Error: The certificate is not yet valid.";
                break;
            case SslError.SSL_UNTRUSTED:
                message = "SSL Error: The certificate authority is not trusted.";
                break;
            case SslError.SSL_INVALID:
                message = "SSL Error: A generic error occurred.";
                break;
        }

        IceLogger.d(TAG, message);

        // Cancelling stops the load, so a page with a bad certificate is never shown.
        handler.cancel();
    }

    /**
     * Replaces any earlier listener; passing null turns the callback off.
     */
    public void setOnUrlChangedListener(IceWebViewClient.OnUrlChangedListener listener) {
        this.mOnUrlChangedListener = listener;
    }

    public void setOnUrlCompletedListener(IceWebViewClient.OnUrlCompletedListener listener) {
        this.mOnUrlCompletedListener = listener;
    }

    public void setOnReceivedSslErrorListener(IceWebViewClient.OnReceivedSslErrorListener listener) {
        this.mOnReceivedSslErrorListener = listener;
    }

    /**
     * Interface IceWebViewClient.OnUrlChangedListener
     */
    public interface OnUrlChangedListener {
        /**
         * URL changed.
         *
         * @param url the url
         */
        void urlChanged(String url);
    }

    /**
     * Interface IceWebViewClient.OnUrlCompletedListener
     */
    public interface OnUrlCompletedListener {
        /**
         * URL finished loading.
         */
        void urlCompleted();
    }

    /**
     * Interface IceWebViewClient.OnReceivedSslErrorListener
     */
    public interface OnReceivedSslErrorListener {
        /**
         * An SSL error was received.
         */
        void receivedSslError();
    }
}
