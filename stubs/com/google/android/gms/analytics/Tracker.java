// Stand-in for Google Analytics' Tracker (play-services-analytics-impl is not served here). The
// app only names the type; no analytics are sent.
package com.google.android.gms.analytics;

/**
 * Has none of the real Tracker's methods, such as send or set.
 */
public class Tracker {
}
