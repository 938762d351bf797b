/*
 * Main menu: it wires the buttons, registers with the shared GameService and creates its Play
 * Games helper. Multiplayer start asks the service for an auto-matched room, and the service then
 * calls showWaitScreen to open the waiting room. That room's result returns through
 * onActivityResult to the service, which calls startGame here on success to open
 * SpellChooseActivity with the chosen authentication index. The single-player button sets the
 * service's single flag and opens the chooser without an auth extra.
 */
package com.minerix.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.minerix.R;
import com.minerix.network.GameService;

public class StartActivity extends FragmentActivity implements
GameService.GameHelperFragmentListener {
	
	ImageButton startgame, gameinstructions, options;
	RelativeLayout layout;
	ImageButton spgame;
	
	GameService gameService=null;
	
	
	private AlertDialog chooseAuth;
	static final String TAG = "GAMESERVICE";
	
	/**
	 * Index picked in the options dialog, where 0 is "None"; it is sent to SpellChooseActivity as
	 * the auth extra.
	 */
	private int authChosen = 0;
	
	//Login functions
	ImageButton login;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "MainActivity.onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_main);
		layout = (RelativeLayout) findViewById(R.id.start_layout);
		
		//Collect Images
		gameinstructions = (ImageButton) findViewById(R.id.instructionsbutton);
		gameinstructions.setPadding(0,0,0,0);
		gameinstructions.setBackgroundDrawable(null);

		options = (ImageButton) findViewById(R.id.optionsbutton);
		options.setPadding(0,0,0,0);
		options.setBackgroundDrawable(null);

		startgame = (ImageButton) findViewById(R.id.mpbutton);
		startgame.setPadding(0,0,0,0);
		startgame.setBackgroundDrawable(null);

		login = (ImageButton) findViewById(R.id.loginbutton);
		login.setPadding(0,0,0,0);
		login.setBackgroundDrawable(null);
		
		// Built once and shown again on each options click.
		this.chooseAuth = this.makeAuthenticationSelection();
		
		
		//register with game service
		gameService = ((SpellCast)getApplicationContext()).getGameService();
		// registerActivity must come before createGameHelper, which builds nothing while no
		// activity is registered.
		gameService.registerActivity(this);
		gameService.createGameHelper();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void onStartClick(View view) {
		// The button stays disabled in its loading image until onActivityResult or the service
		// calls resetMultiplayerButton.
		gameService.startGame();
		
		//show loading state on start button
		startgame.setImageResource(R.drawable.startloading);
		startgame.setEnabled(false);
		gameinstructions.setEnabled(false);
		options.setEnabled(false);
		
	}
	
	public void onLoginClick(View view){
		Log.d(TAG, gameService + "");
		// Disconnects the client before asking the helper for a user-started sign-in.
		gameService.getGamesClient().disconnect();
		gameService.beginUserInitiatedSignIn();
	}
	
	public void onInstructionsClick(View view){
		Intent i = new Intent(this,GameInstructionsActivity.class);
		this.startActivity(i);
		Log.d(TAG, "Switching to instructions activity...");
	}
	
	public void onOptionsClick(View view){
		chooseAuth.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// Player has signed into google play games
	@Override
	public void onSignInSucceeded() {
		// Once signed in, the login button is disabled and hidden.
		ImageButton login = (ImageButton) findViewById(R.id.loginbutton);
		login.setEnabled(false);
		login.setVisibility(View.INVISIBLE);
	}

	// Player failed to sign in
	@Override
	public void onSignInFailed() {

	}

	@Override
	public void handleRealTimeMessage(byte[] message) {}

	@Override
	public void showMainMenu() {
		
	}

	// Creates a game room, and switches to the waiting room
	@Override
	public void showWaitScreen(Room room) {
		Log.d(TAG, "Switching to created room: " + room);
		// The room must already be created; the waiting room's result returns under
		// REQ_WAITING_ROOM.
		Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(
				gameService.getGamesClient(), room, 0);
		startActivityForResult(i, GameService.REQ_WAITING_ROOM);
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		// Any returning activity restores the menu buttons, whatever its result.
		resetMultiplayerButton();
		Log.d(TAG, "response code in StartActivity: " + responseCode);
		// SpellChooseActivity registers itself as the listener, so the menu takes the callbacks
		// back here before the result is forwarded.
		gameService.registerActivity(this);
		gameinstructions.setEnabled(true);
		options.setEnabled(true);
		// The service decides by request code: start the game, leave the room, or pass the result
		// to the helper.
		gameService.onActivityResult(requestCode, responseCode, intent);
	}
	
	public void resetMultiplayerButton(){
		startgame.setImageResource(R.drawable.mp);
		startgame.setEnabled(true);
	}


	@Override
	public void onPlayerLeave() {
		
	}

	public void startSingleGame(View view) {
		// With single set, GameService.sendMessage delivers each message straight back to the
		// listener instead of the network.
		gameService.single = true;
		Intent intent = new Intent(this, SpellChooseActivity.class);
		// No auth extra is added, so the chooser runs with protocol 0.
		this.startActivityForResult(intent, GameService.REQ_LEFT_SINGLE_ROOM);

	}

	@Override
	public void startGame() {
		// Called by GameService when the waiting room returns RESULT_OK.
		gameService.single = false;
		Intent intent = new Intent(this, SpellChooseActivity.class);
		intent.putExtra("auth", authChosen);
		this.startActivityForResult(intent, GameService.REQ_LEFT_ROOM);
	}

	private AlertDialog makeAuthenticationSelection(){
		// Each item's position becomes authChosen, which the chooser uses as an index into
		// ENCRYPTION_TYPE.values().
		final CharSequence[] items = {"None", "T2", "T3", "T4", "T5"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Choose your authentication protocol");
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		        authChosen = item;
		        Toast.makeText(getApplicationContext(), items[item] + " selected", Toast.LENGTH_SHORT).show();
		    }
		});
		return builder.create();
	}
}
