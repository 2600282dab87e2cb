/*
 * An immutable success flag plus a public, reassignable body; check success() before parsing
 * mResponse, because a failed call may still carry an error body, or null.
 */
package com.tornelia.icedroidplus.core.global.domain;

/**
 * The outcome of one call to the hotel server: whether it succeeded (a 2xx reply) and the body.
 * mResponse holds the body of an error reply too, and is null when the server could not be reached.
 */
public class ServiceResponse {
    public String mResponse;
    private final boolean mSuccess;

    public ServiceResponse(boolean success, String response) {
        mSuccess = success;
        mResponse = response;
    }

    public boolean success() {
        return mSuccess;
    }
}
