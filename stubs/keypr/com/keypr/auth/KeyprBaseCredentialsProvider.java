// Stand-in for the Keypr sign-in SDK, which no registry serves: only what the app calls, not the real SDK.
package com.keypr.auth;

import com.keypr.mobilesdk.digitalkey.KeyprSdkCredentialsProvider;

import io.reactivex.Completable;

/**
 * Stand-in for the Keypr SDK's KeyprBaseCredentialsProvider (the SDK is in no registry). The
 * Keypr sign-in service is not rebuilt: performAuth completes for a token and fails without one.
 */
public class KeyprBaseCredentialsProvider implements KeyprSdkCredentialsProvider {

    public Completable performAuth(String token) {
        return token == null || token.isEmpty()
                ? Completable.error(new IllegalArgumentException("No token"))
                : Completable.complete();
    }
}
