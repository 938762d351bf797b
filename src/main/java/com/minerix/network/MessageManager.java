/*
 * Dispatches in-game messages. Each incoming byte array first goes through the
 * SecurityMessageManager stored in GameService, is parsed into a MessageObject and is routed by
 * its header to the board, player or activity. The register methods return this, so they can be
 * chained. registerGameActivity must run before any send or receive, because it looks up the
 * service and the messenger. Outgoing strings are wrapped by the same messenger and sent through
 * MainActivity.
 */
package com.minerix.network;

import android.util.Log;

import com.minerix.main.GameBoard;
import com.minerix.main.GamePlayer;
import com.minerix.main.MainActivity;
import com.minerix.main.SpellCast;
import com.minerix.spells.SpellButtonManager;

public class MessageManager{
	MainActivity mainActivity;
	GameService gameService;
	SecurityMessageManager secureMessageManager;
	GameBoard gameBoard;
	GamePlayer gamePlayer;
	SpellButtonManager spellButtonManager;
	
	
	public MessageManager registerGameBoard(GameBoard board){
		this.gameBoard = board;
		return this;
	}
	
	public MessageManager registerGamePlayer(GamePlayer player){
		this.gamePlayer = player;
		return this;
	}
	
	public MessageManager registerGameActivity(MainActivity activity){
		this.mainActivity = activity;
		// Fetches the service and the messenger that SpellChooseActivity stored in it.
		gameService = ((SpellCast)activity.getApplicationContext()).getGameService();
		secureMessageManager = gameService.getSecurityMessenger();
		return this;
	}
	
	public MessageManager registerSpellButtonManager(SpellButtonManager buttonManager){
		spellButtonManager = buttonManager;
		return this;
	}
	
	/*
	 * Receives a message, implements security protocols and calls
	 * the appropriate method to update stuff in the game.
	 */
	public void receiveSpellMessage(byte[] message){
		//First, deal with authentications
		try{
			// The security layer returns the bytes to parse; if it throws, the message is dropped
			// by the catch below.
			message = secureMessageManager.receiveSpellMessage(message);

				
			
			MessageObject gameMessage = new MessageObject(message);
			// A goes to the board and the player, R seeds the random tiles, U sets opponent
			// health, H goes to the board only, and P lowers this player's health and reports
			// back; any other header is ignored.
			if (gameMessage.header.equals("A")){
				Log.d("GAMESERVICE", "Message header is A");
				gameBoard.handleAttackSpellMessage(gameMessage);
				//make the necessary changes to game
				gamePlayer.handleAttackFromMessageManager(gameMessage.ID);
			}else if (gameMessage.header.equals("R")){
				Log.d("GAMESERVICE", "Message header is R");
				mainActivity.createRandomTiles(gameMessage.ID);
			} else if (gameMessage.header.equals("U")){
				Log.d("GAMESERVICE", "Message header is U");
				gamePlayer.setOppHealth(gameMessage.ID);
			} else if (gameMessage.header.equals("H")){
				Log.d("GAMESERVICE", "Message header is H");
				gameBoard.handleAttackSpellMessage(gameMessage);
			} else if (gameMessage.header.equals("P")){
				Log.d("GAMESERVICE", "Message header is P");
				gamePlayer.decrementPlayerHealth(gameMessage.ID);
				gamePlayer.sendHPUpdateToMessageManager();
			}
		}catch (Exception e){
			Log.e("GAMESERVICE", "Game message dropped", e);
		}
	}
	
	
	public void sendMessage(String s){
		// Bytes use the platform default charset and are wrapped by the messenger before
		// MainActivity sends them.
		mainActivity.sendMessage(secureMessageManager.sendSpellMessage(s.getBytes()));
	}

}
