package com.keypr.auth.ui;

/**
 * Stand-in for the Keypr SDK's AuthSuccessListener (the SDK is in no registry): told when the
 * sign-in page registers a guest or signs one in.
 */
public interface AuthSuccessListener {
    void onRegistrationSuccess();

    void onAuthSuccess(String token);
}
