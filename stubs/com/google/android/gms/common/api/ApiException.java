package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' API failure: an exception with the failure's message.
 */
public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
