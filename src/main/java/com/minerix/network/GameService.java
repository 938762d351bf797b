/*
 * Shared service, reached through SpellCast.getGameService, that holds the Play Games helper,
 * builds an auto-matched two-player real-time room and relays messages. Whichever activity last
 * called registerActivity gets every callback through GameHelperFragmentListener, including
 * incoming messages in handleRealTimeMessage. In single mode, sends are handed straight back to
 * that listener rather than the network. The expected order is registerActivity, createGameHelper,
 * then startGame. Room and participant must be set by onRoomCreated and onRoomConnected before
 * network sends can work.
 */
package com.minerix.network;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.example.games.basegameutils.GameHelper;
import com.minerix.main.StartActivity;

import java.util.List;

public class GameService extends Service implements GameHelper.GameHelperListener,
		RoomUpdateListener, RealTimeMessageReceivedListener,
		RoomStatusUpdateListener {

	private GameHelper mHelper;

	/**
	 * Replaced on each registerActivity, so only the most recently registered activity receives
	 * callbacks.
	 */
	GameHelperFragmentListener mListener;
	/**
	 * Set by onRoomCreated and again by onRoomConnected; read by leaveRoom and the send methods.
	 */
	Room room;
	/**
	 * The last participant whose id differs from this player's; with one auto-matched opponent,
	 * that is the opponent.
	 */
	Participant participant;

	private static final String TAG = "GAMESERVICE";
	
	public static final int CLIENT_GAMES = 1;

	public static final int REQ_WAITING_ROOM = 10002;
	public static final int REQ_LEFT_ROOM = 10003;
	public static final int REQ_LEFT_SINGLE_ROOM = 10013;

	public static final int RES_LEFT_ROOM = 20003;
	public static final int RES_LEFT_SINGLE_ROOM = 20003;
	
	/**
	 * Set by StartActivity: true for the single-player button, false for a matched game.
	 */
	public boolean single;
	
	/**
	 * Supplied by SpellChooseActivity and later read by MessageManager.
	 */
	SecurityMessageManager smm;

	Activity mActivity;
	

	/** Binder Class */
	private final IBinder mBinder = new LocalBinder();
	
	public void registerActivity(Activity activity){
		mActivity = activity;
		// The activity must implement GameHelperFragmentListener, or this cast throws
		// ClassCastException.
		mListener = (GameHelperFragmentListener) activity;
	}
	
	public void registerSecurityMessenger(SecurityMessageManager smm){
		this.smm = smm;
	}
	
	public SecurityMessageManager getSecurityMessenger(){
		return smm;
	}
	
	public class LocalBinder extends Binder {
		public GameService getService() {
			return GameService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void createGameHelper() {
		// Without a registered activity nothing is built, and mHelper keeps its previous value.
		if (mActivity == null)
			try {
				throw new Exception("GameHelper not created yet");
			} catch (Exception e) {

			}
		else {
			mHelper = new GameHelper(mActivity, CLIENT_GAMES);
			mHelper.setup(this);
			// Uses the registered activity for the helper's connection and sign-in flow.
			mHelper.onStart(mActivity);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, this + ": onDestroy()");
		super.onDestroy();
		if (mHelper != null) {
			mHelper.onStop();
		}
	}

	/**
	 * Handles activity results forwarded by the registered activity.
	 */
	public void onActivityResult(int requestCode, int responseCode,
			Intent intent) {

		Log.d(TAG, "response code in game service: " + responseCode);

		switch (requestCode) {
		case REQ_WAITING_ROOM:
			if (responseCode == Activity.RESULT_OK) {
				// (start game)
				Log.d(TAG, "Starting game (waiting room returned OK).");
				// Hands control back to the listener, normally StartActivity, which opens
				// SpellChooseActivity.
				mListener.startGame();
			} else if (responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
				Log.d(TAG, "onActivityResult RESULT_LEFT_ROOM");
				leaveRoom();
			} else if (responseCode == Activity.RESULT_CANCELED) {
				Log.d(TAG, "onActivityResult RESULT_CANCELED");
				leaveRoom();
			}
			break;

		case REQ_LEFT_ROOM:
			// Matches the code that SpellChooseActivity passes through setResult.
			if (responseCode == RES_LEFT_ROOM) {
				Log.d(TAG, "onActivityResult RES_LEFT_ROOM");
				// Room is read directly here, so this branch expects a room to have been created
				// earlier.
				Log.d(TAG, "Room id before leaving: " + room.getRoomId());
				leaveRoom();
			}
			break;

		default:
			// Other request codes, including REQ_LEFT_SINGLE_ROOM and sign-in resolutions, go to
			// the helper.
			mHelper.onActivityResult(requestCode, responseCode, intent);
			break;
		}
	}

	// Leave the room.
	public void leaveRoom() {
		Log.d(TAG, "Leaving room.");
		// A missing room or room id only logs, so calling this without a room is harmless.
		String roomId = room == null ? null : room.getRoomId();
		if (roomId != null) {
			// This service is passed as the RoomUpdateListener, so it receives onLeftRoom.
			Games.RealTimeMultiplayer.leave(getGamesClient(), this, roomId);
			Log.d(TAG, "Left room");
		} else {
			Log.d(TAG, "Room was null when trying to leave room");
		}
	}

	public GoogleApiClient getGamesClient() {
		// On a call without a helper, it builds one for the registered activity but returns null
		// for that call.
		if (mHelper == null) {
			Log.d(TAG, "Game Client is missing");
			mHelper = new GameHelper(mActivity, CLIENT_GAMES);
			mHelper.setup(this);
			return null;
		} else
			return mHelper.getApiClient();
	}

	// Goes straight into a two-player game
	public void startGame() {
		// auto-match a random player
		Bundle am = RoomConfig.createAutoMatchCriteria(1, 1, 0);

		// configure the room
		RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
		// This service receives both the room's messages and its status changes.
		rtmConfigBuilder.setMessageReceivedListener(this);
		rtmConfigBuilder.setRoomStatusUpdateListener(this);
		rtmConfigBuilder.setAutoMatchCriteria(am);
		// The outcome arrives later in onRoomCreated, and once connected in onRoomConnected.
		Games.RealTimeMultiplayer.create(mHelper.getApiClient(),
				rtmConfigBuilder.build());
	}

	// Game Helper Methods
	@Override
	public void onSignInFailed() {
		Log.d(TAG, "onSignInFailed()");
		mListener.onSignInFailed();

	}

	// Signed in to Google Play games services
	@Override
	public void onSignInSucceeded() {
		Log.d(TAG, "onSignInSucceeded()");
		mListener.onSignInSucceeded();
	}

	protected boolean isSignedIn() {
		return mHelper.isSignedIn();
	}

	public void beginUserInitiatedSignIn() {
		mHelper.beginUserInitiatedSignIn();

	}

	protected void signOut() {
		mHelper.signOut();
	}

	protected void enableDebugLog(boolean enabled) {
		if (mHelper != null) {
			mHelper.enableDebugLog(enabled);
		}
	}

	protected void reconnectClient() {
		mHelper.reconnectClient();
	}

	protected boolean hasSignInError() {
		return mHelper.hasSignInError();
	}

	protected GameHelper.SignInFailureReason getSignInError() {
		return mHelper.getSignInError();
	}

	// Real Time Messaging Methods
	// Send a reliable message to the other peer
	public void sendMessage(String message) {
		// Converted with the platform default charset.
		byte[] messages = message.getBytes();

		Log.d(TAG, "" + mListener);

		// in single player mode the message is handled locally
		if (single) {
			mListener.handleRealTimeMessage(messages);
		} else {
			// While the opponent has not joined, the message is not sent.
			if (participant.getStatus() == Participant.STATUS_JOINED)
				Games.RealTimeMultiplayer.sendReliableMessage(getGamesClient(),
						null, messages, room.getRoomId(),
						participant.getParticipantId());
		}
	}

	public void sendByteMessage(byte[] message) {
		Log.d(TAG, "" + mListener);

		// in single player mode the message is handled locally
		if (single) {
			mListener.handleRealTimeMessage(message);
		} else {
			if (participant.getStatus() == Participant.STATUS_JOINED)
				Games.RealTimeMultiplayer.sendReliableMessage(getGamesClient(),
						null, message, room.getRoomId(),
						participant.getParticipantId());
		}
	}

	// Called when we receive a real-time message from the network.
	@Override
	public void onRealTimeMessageReceived(RealTimeMessage rtm) {
		// The raw payload goes unchanged to whichever activity is registered.
		byte[] buf = rtm.getMessageData();

		mListener.handleRealTimeMessage(buf);
		
	}

	@Override
	public void onJoinedRoom(int statusCode, Room room) {

		Log.d(TAG, "onJoinedRoom");

	}

	@Override
	public void onLeftRoom(int statusCode, String roomId) {
		Log.d(TAG, "onLeftRoom()");

	}

	@Override
	public void onRoomConnected(int statusCode, Room room) {
		// On error, room and participant keep their previous values.
		if (statusCode != GamesStatusCodes.STATUS_OK) {
			Log.d(TAG, "ERROR ROOM CONNECTED: " + statusCode);
			return;
		}
		this.room = room;
		Log.d(TAG, "ROOM CONNECTED: " + statusCode + " | " + room);

		// Resolves this player's id in the room so the loop below can pick out the other
		// participant.
		String selfId = room
				.getParticipantId(Games.Players.getCurrentPlayerId(getGamesClient()));

		for (Participant p : room.getParticipants()) {
			if (!p.getParticipantId().equals(selfId)) {
				participant = p;
			}
		}

		Log.d(TAG, "Other participant is: " + participant);

	}

	@Override
	public void onRoomCreated(int statusCode, Room room) {

		if (statusCode != GamesStatusCodes.STATUS_OK) {
			Log.d(TAG, "ERROR ROOM CREATED: " + statusCode);

			// A reconnect-required error rebuilds the helper and reconnects before restoring the
			// menu button.
			if (statusCode == GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED) {
				// try reconnecting...
				Log.d(TAG, "Disconnecting games client: " + statusCode);
				this.createGameHelper();
				getGamesClient().connect();
				((StartActivity)mActivity).resetMultiplayerButton();
			} else {

				((StartActivity)mActivity).resetMultiplayerButton();

			}

		} else {
			Log.d(TAG, "ROOM CREATED: " + statusCode);
			this.room = room;

			// StartActivity answers by opening the waiting room.
			mListener.showWaitScreen(room);

		}
	}

	// OPTIONAL CALLBACKS
	@Override
	public void onPeerLeft(Room room, List<String> participantIds) {

		// Both this callback and onPeersDisconnected notify the listener with onPlayerLeave.
		mListener.onPlayerLeave();

	}

	@Override
	public void onPeersConnected(Room room, List<String> participantIds) {

	}

	@Override
	public void onPeersDisconnected(Room room, List<String> participantIds) {
		mListener.onPlayerLeave();
	}

	@Override
	public void onPeerDeclined(Room room, List<String> participantIds) {

	}

	@Override
	public void onPeerInvitedToRoom(Room room, List<String> participantIds) {

	}

	@Override
	public void onPeerJoined(Room room, List<String> participantIds) {

	}

	@Override
	public void onRoomAutoMatching(Room room) {

	}

	@Override
	public void onRoomConnecting(Room room) {

	}

	/*
	 * Callbacks implemented by the activities that use this service
	 */
	public interface GameHelperFragmentListener {
		void onSignInFailed();

		void onSignInSucceeded();
		
		void onPlayerLeave();

		void showMainMenu();

		void startGame();

		void showWaitScreen(Room mRoom);

		void handleRealTimeMessage(byte[] buf);
	}
	
	


	@Override
	public void onConnectedToRoom(Room room) {

	}

	@Override
	public void onDisconnectedFromRoom(Room room) {
		Log.d(TAG, "OnDisconnectedFromRoom");

	}

	@Override
	public void onP2PConnected(String participantId) {
		Log.d(TAG, "Peer2peer left");
	}

	@Override
	public void onP2PDisconnected(String participantId) {

	}

}
