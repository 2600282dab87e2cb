/*
 * Creates one credentials provider and one logger per instance and hands out the same objects on
 * every call; IceApp keeps one instance, so the app shares them.
 */
package com.tornelia.icedroidplus.core.application;

import com.keypr.auth.KeyprBaseCredentialsProvider;
import com.keypr.auth.ui.LoginWebViewController;
import com.keypr.mobilesdk.digitalkey.KeyprSdkCredentialsProvider;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;

/**
 * What the app gives the Keypr sign-in SDK: its credentials provider, and a logger that writes
 * through IceLogger.
 */
public class IceKeyprGlue {
    private final KeyprSdkCredentialsProvider credentialsProvider = new KeyprBaseCredentialsProvider();
    /**
     * A method reference, so every log call goes straight to IceLogger.d.
     */
    private final LoginWebViewController.Logger logger = IceLogger::d;

    public KeyprSdkCredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    public LoginWebViewController.Logger getLogger() {
        return logger;
    }
}
