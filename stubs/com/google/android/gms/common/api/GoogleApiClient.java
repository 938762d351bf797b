package com.google.android.gms.common.api;

import android.os.Bundle;

/**
 * Stand-in for the Google Play services API client: connecting signs its player in at once, and
 * each client is one player with an id of its own. Nothing here talks to a server.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    private static int players = 0;

    private final String playerId = "player" + (++players);
    private final ConnectionCallbacks callbacks;
    private boolean connected = false;

    public GoogleApiClient(ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void connect() {
        connected = true;
        callbacks.onConnected(null);
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getPlayerId() {
        return playerId;
    }
}
