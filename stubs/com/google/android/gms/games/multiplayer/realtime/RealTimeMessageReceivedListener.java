package com.google.android.gms.games.multiplayer.realtime;

/**
 * Stand-in for Google Play games services: receives the messages sent to this participant.
 */
public interface RealTimeMessageReceivedListener {
    void onRealTimeMessageReceived(RealTimeMessage message);
}
