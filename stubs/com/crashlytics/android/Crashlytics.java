package com.crashlytics.android;

/**
 * Plain stand-in for the Crashlytics kit: no crash-report service is reached from here.
 */
public class Crashlytics {
}
