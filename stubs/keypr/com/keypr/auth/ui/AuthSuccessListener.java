// Stand-in for the Keypr sign-in SDK, which no registry serves: only what the app calls, not the real SDK.
package com.keypr.auth.ui;

/**
 * Stand-in for the Keypr SDK's AuthSuccessListener (the SDK is in no registry): told when the
 * sign-in page registers a guest or signs one in.
 */
public interface AuthSuccessListener {
    void onRegistrationSuccess();

    void onAuthSuccess(String token);
}
