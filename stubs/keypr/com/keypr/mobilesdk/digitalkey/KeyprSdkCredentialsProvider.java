// Stand-in for the Keypr sign-in SDK, which no registry serves: only what the app calls, not the real SDK.
package com.keypr.mobilesdk.digitalkey;

/**
 * Stand-in for the Keypr SDK's KeyprSdkCredentialsProvider (the SDK is in no registry): only the
 * type that the app's glue hands out.
 */
public interface KeyprSdkCredentialsProvider {
}
