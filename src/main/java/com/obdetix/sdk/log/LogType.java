/*
 * Lists the four log message types.
 */
package com.obdetix.sdk.log;

public enum LogType {
    DEBUG, ERROR, INFO, WARN
}
