/*
 * Offers overloads of logstatDataReport that fill a missing action, data and timeout with null,
 * null and 0, then forward to the four-argument form. That form has an empty body, so each call
 * returns without effect.
 */
package com.obdetix.sdk.report;

public class HttpReport {

    public static void logstatDataReport(String page) {
        logstatDataReport(page, null, null, 0);
    }

    public static void logstatDataReport(String page, String action) {
        logstatDataReport(page, action, null, 0);

    }

    public static void logstatDataReport(String page, String action, long timeout) {
        logstatDataReport(page, action, null, timeout);

    }

    public static void logstatDataReport(String page, String action, String data) {
        logstatDataReport(page, action, data, 0);

    }

    public static void logstatDataReport(String page, String action, String data, long timeout) {

    }
}
