package com.google.android.gms.games.multiplayer.realtime;

/**
 * Stand-in for Google Play games services: told when this client's room is created, joined,
 * connected or left.
 */
public interface RoomUpdateListener {
    void onRoomCreated(int statusCode, Room room);

    void onJoinedRoom(int statusCode, Room room);

    void onLeftRoom(int statusCode, String roomId);

    void onRoomConnected(int statusCode, Room room);
}
