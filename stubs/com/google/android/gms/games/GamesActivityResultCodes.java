package com.google.android.gms.games;

/**
 * Stand-in for Google Play games services: the result a waiting room gives when the player left
 * the room from it.
 */
public final class GamesActivityResultCodes {
    public static final int RESULT_LEFT_ROOM = 1;
}
