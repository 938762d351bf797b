package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

/**
 * Stand-in for Google Play games services: a real-time room and the participants in it.
 */
public class Room {
    private final String roomId;
    private final int size;
    private final ArrayList<Participant> participants = new ArrayList<Participant>();

    public Room(String roomId, int size) {
        this.roomId = roomId;
        this.size = size;
    }

    public String getRoomId() {
        return roomId;
    }

    /** The participant id of the given player in this room, or null where the player is not in it. */
    public String getParticipantId(String playerId) {
        for (Participant p : participants) {
            if (p.getPlayerId().equals(playerId)) {
                return p.getParticipantId();
            }
        }
        return null;
    }

    public ArrayList<Participant> getParticipants() {
        return participants;
    }

    public Participant getParticipant(String participantId) {
        for (Participant p : participants) {
            if (p.getParticipantId().equals(participantId)) {
                return p;
            }
        }
        return null;
    }

    public boolean isFull() {
        return participants.size() >= size;
    }

    @Override
    public String toString() {
        return "Room " + roomId + " with " + participants.size() + " of " + size;
    }
}
