package com.google.android.gms.games.multiplayer.realtime;

/**
 * Stand-in for Google Play games services: the bytes that one participant sent to another.
 */
public class RealTimeMessage {
    private final byte[] messageData;

    public RealTimeMessage(byte[] messageData) {
        this.messageData = messageData;
    }

    public byte[] getMessageData() {
        return messageData;
    }
}
