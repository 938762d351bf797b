package com.google.android.gms.games;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Stand-in for Google Play games services: real-time rooms between the clients of this process.
 * A client's create joins the room that waits for players, or makes a new one; messages and room
 * news reach the other clients later on the main looper, as they would over a network.
 */
public final class Games {

    /** Runs a delivery later on the main looper, as the network would. */
    private static void deliver(Runnable delivery) {
        new Handler(Looper.getMainLooper()).post(delivery);
    }

    public static final class Players {
        public static String getCurrentPlayerId(GoogleApiClient client) {
            return client.getPlayerId();
        }
    }

    public static final class RealTimeMultiplayer {
        private static final HashMap<String, Room> rooms = new HashMap<String, Room>();
        private static Room waiting = null;
        private static int roomCount = 0;

        public static void create(GoogleApiClient client, final RoomConfig config) {
            if (!client.isConnected()) {
                deliver(() -> config.getRoomUpdateListener()
                        .onRoomCreated(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, null));
                return;
            }
            if (waiting == null) {
                waiting = new Room("room" + (++roomCount), 1 + config.getMaxAutoMatchPlayers());
                rooms.put(waiting.getRoomId(), waiting);
            }
            final Room room = waiting;
            room.getParticipants().add(new Participant(
                    room.getRoomId() + "_p" + (room.getParticipants().size() + 1),
                    client.getPlayerId(), config));
            deliver(() -> config.getRoomUpdateListener().onRoomCreated(GamesStatusCodes.STATUS_OK, room));
            if (room.isFull()) {
                waiting = null;
                for (final Participant p : room.getParticipants()) {
                    deliver(() -> p.getConfig().getRoomUpdateListener()
                            .onRoomConnected(GamesStatusCodes.STATUS_OK, room));
                }
            }
        }

        public static Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
            // This stub makes a plain intent with its own action and extras and ignores the
            // client. The real call returns the intent that opens the Play Games waiting-room
            // screen.
            return new Intent("games.WAITING_ROOM")
                    .putExtra("room_id", room.getRoomId())
                    .putExtra("min_participants_to_start", minParticipantsToStart);
        }

        /**
         * The callback is ignored here and nothing is returned. The real service reports each
         * reliable send to its callback and returns a token for it.
         */
        public static void sendReliableMessage(GoogleApiClient client, Object callback, byte[] messageData,
                                               String roomId, String recipientParticipantId) {
            Room room = rooms.get(roomId);
            final Participant recipient = room.getParticipant(recipientParticipantId);
            final RealTimeMessage message = new RealTimeMessage(messageData.clone());
            deliver(() -> {
                if (recipient.getStatus() == Participant.STATUS_JOINED) {
                    recipient.getConfig().getMessageReceivedListener().onRealTimeMessageReceived(message);
                }
            });
        }

        public static void leave(GoogleApiClient client, final RoomUpdateListener listener, final String roomId) {
            final Room room = rooms.get(roomId);
            final String leaverId = room.getParticipantId(client.getPlayerId());
            room.getParticipant(leaverId).setStatus(Participant.STATUS_LEFT);
            if (room == waiting) {
                waiting = null;
            }
            deliver(() -> listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId));
            for (final Participant p : room.getParticipants()) {
                if (p.getStatus() == Participant.STATUS_JOINED) {
                    deliver(() -> p.getConfig().getRoomStatusUpdateListener()
                            .onPeerLeft(room, new ArrayList<String>(Collections.singletonList(leaverId))));
                }
            }
        }
    }
}
