package com.google.android.gms.games;

/**
 * Stand-in for Google Play games services: the status codes that room callbacks carry.
 */
public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;
    public static final int STATUS_CLIENT_RECONNECT_REQUIRED = 1;
}
