package com.google.android.gms.games.multiplayer;

import com.google.android.gms.games.multiplayer.realtime.RoomConfig;

/**
 * Stand-in for Google Play games services: one player in a room, with the room settings that its
 * client made the room with.
 */
public class Participant {
    public static final int STATUS_JOINED = 1;
    public static final int STATUS_LEFT = 2;

    private final String participantId;
    private final String playerId;
    private final RoomConfig config;
    private int status = STATUS_JOINED;

    public Participant(String participantId, String playerId, RoomConfig config) {
        this.participantId = participantId;
        this.playerId = playerId;
        this.config = config;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public RoomConfig getConfig() {
        return config;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
