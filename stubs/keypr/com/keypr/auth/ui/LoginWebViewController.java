// Stand-in for the Keypr sign-in SDK, which no registry serves: only what the app calls, not the real SDK.
package com.keypr.auth.ui;

import com.keypr.auth.KeyprBaseCredentialsProvider;

/**
 * Stand-in for the Keypr SDK's LoginWebViewController (the SDK is in no registry). The real one
 * drives the sign-in pages of the Keypr service, which is not rebuilt; this one only logs that it
 * was made, through the Logger the app gives the SDK.
 */
public class LoginWebViewController {

    public LoginWebViewController(AuthFragment fragment, KeyprBaseCredentialsProvider credentialsProvider,
                                  AuthSuccessListener authSuccessListener, Logger logger) {
        logger.d("LoginWebViewController", "created");
    }

    public interface Logger {
        void d(String tag, String message);
    }
}
