package com.obdetix.sdk.log;

/**
 * Log filter level: a message is logged when its level's ordinal is not above the set level's.
 */
public enum KLogLevel {
    ERROR, WARN, DEBUG
}
