package com.obdetix.sdk.config;

/**
 * Thrown when the SDK is set up or started without a required value.
 */
public class KSCallbackListenerNullException extends Exception {
    public KSCallbackListenerNullException(String message) {
        super(message);
    }
}
