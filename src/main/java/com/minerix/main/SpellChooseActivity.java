/*
 * Runs a 15-second spell-selection screen before a match and then starts MainActivity with the
 * chosen spells, a merged random seed and a turn flag. Four SpellChooserField views share one
 * list, and the activity registers itself and a fresh SecurityMessageManager with the
 * application's GameService so incoming messages arrive in handleRealTimeMessage. Each side sends
 * its own seed once, either at the timer's second tick or on its first received message. The
 * received seed is XORed into the local one and compared with it to set flip. When the timer ends,
 * transit starts the game only if no protocol was chosen or authentication succeeded.
 */
package com.minerix.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.games.multiplayer.realtime.Room;
import com.minerix.R;
import com.minerix.network.GameService;
import com.minerix.network.MessageObject;
import com.minerix.network.SecurityMessageManager;
import com.minerix.network.SecurityUtil;
import com.minerix.spells.SpellChooserField;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;

public class SpellChooseActivity extends Activity implements GameService.GameHelperFragmentListener {
	/**
	 * The same list instance is handed to all four fields through registerArray and is later put
	 * into the intent as spell_list, so whatever the fields store in it is what the game receives.
	 */
	private ArrayList<Integer> currentList;
	/**
	 * Holds 0 until sendRandomSeed runs, then this side's own seed, then the merged seed after the
	 * first parsed message.
	 */
	private int gameSeed;
	/**
	 * Index into SecurityUtil.ENCRYPTION_TYPE.values(); 0 also lets transit skip the
	 * authentication check.
	 */
	private int authProtocol;
	private boolean isAuthenticated;
	/**
	 * Stays 0 until a seed is merged, then becomes -1 or 1; it is passed to MainActivity as flip.
	 */
	private int flip;
	private CountDownTimer timer;
	/**
	 * Guards the merge so that only the first message that parses is treated as the opponent's
	 * seed.
	 */
	boolean receivedSeed;
	/**
	 * Set before sending so the seed and protocol start go out only once, whichever of the timer
	 * or an incoming message triggers it first.
	 */
	private boolean sentSeed;
	
	SpellChooserField spell1;
	SpellChooserField spell2;
	SpellChooserField spell3;
	SpellChooserField spell4;
	ImageView title;
	
	//Game service
	private GameService gameServiceHelper;
	SecurityMessageManager securityMessenger;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentList = new ArrayList<Integer>();
		this.setContentView(R.layout.activity_spellchooser);
		
		//Collect ImageViews
		title = (ImageView)this.findViewById(R.id.titlefield);
		title.setImageResource(R.drawable.spellchoosebanner);
		//resize title
		title.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		title.setBackgroundDrawable(null);
		
		spell1 = (SpellChooserField)this.findViewById(R.id.view1);
		spell1.registerArray(currentList);
		// Each field gets a distinct image index, 0 to 3.
		spell1.setImage(0);
		
		spell2 = (SpellChooserField)this.findViewById(R.id.view2);
		spell2.registerArray(currentList);
		spell2.setImage(1);
		
		spell3 = (SpellChooserField)this.findViewById(R.id.view3);
		spell3.registerArray(currentList);
		spell3.setImage(2);
		
		spell4 = (SpellChooserField)this.findViewById(R.id.view4);
		spell4.registerArray(currentList);
		spell4.setImage(3);
		
		securityMessenger = new SecurityMessageManager();
		securityMessenger.registerSpellChooseActivity(this);
		
		//register with game service
		gameServiceHelper = ((SpellCast)getApplicationContext()).getGameService();
		// From here on, service callbacks and network messages go to this activity instead of the
		// menu.
		gameServiceHelper.registerActivity(this);
		// Storing the messenger in the service lets MessageManager fetch this same instance later
		// through getSecurityMessenger.
		gameServiceHelper.registerSecurityMessenger(securityMessenger);
		
		receivedSeed = false;
		flip = 0;
		gameSeed = 0;
		// StartActivity's single-player path puts no auth extra, so that path always reads 0 here.
		authProtocol = this.getIntent().getIntExtra("auth", 0);
		
		//Start timer
				final TextView countdown = (TextView)this.findViewById(R.id.counttimer);
				countdown.setTextColor(Color.WHITE);
				countdown.setTextSize(TypedValue.COMPLEX_UNIT_MM, 3.5f);
				
				//Custom font for the timer
				Typeface bankgothic = Typeface.createFromAsset(this.getAssets(), "Bank Gothic Medium.ttf");
				countdown.setTypeface(bankgothic);
				
				
				// Fifteen seconds with one-second ticks; the label shows whole seconds by integer
				// division, so 13999 ms left displays as 13.
				timer = new CountDownTimer(15000, 1000) {
					int cooldown=0;
					public void onTick(long millisUntilFinished) {
						cooldown++;
						countdown.setText("" + millisUntilFinished / 1000);
						// The seed goes out on the second onTick call, about one interval after
						// the countdown starts, unless a received message has already sent it.
						if (cooldown == 2){
							SpellChooseActivity.this.sendSeedAndProtocol();
						}
					}

					public void onFinish() {
						countdown.setText("0");
						// Whether the game starts or the room is left is decided in transit.
						SpellChooseActivity.this.transit();
					}
					
				}.start();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cancelling stops onFinish from calling transit after the player has already left.
		timer.cancel();
		gameServiceHelper.leaveRoom();
	}
	
	//Send this player's seed and protocol once: at the second tick, or first thing when the
	//opponent's arrive earlier, so that both sides merge the same two seeds
	private void sendSeedAndProtocol(){
		if (!sentSeed){
			sentSeed = true;
			this.sendRandomSeed();
			// authProtocol must be a valid index into ENCRYPTION_TYPE.values(), or this lookup
			// throws.
			securityMessenger.initialiseAuthentication(SecurityUtil.ENCRYPTION_TYPE.values()[authProtocol]);
		}
	}
	
	//Send this player's random seed to the opponent
	private void sendRandomSeed(){
		// The seed lies in 0 to 123122122.
		this.gameSeed = new Random().nextInt(123123123);
		// The opponent parses this as a MessageObject whose ID is the seed, for example "R:4567"
		// gives 4567.
		this.sendMessage("R:" + gameSeed);
	}
	
	//Send message to opponent
	public void sendMessage(String message){ 
			gameServiceHelper.sendMessage(message);
	}
	
	public void sendByteMessage(byte[] message){
		gameServiceHelper.sendByteMessage(message);
	}
	
	//Game starts here, unless authentication failed.
	public void transit(){
		// Protocol 0 ("None") starts without checking; any other choice requires the messenger to
		// report success.
		if (authProtocol == 0 || securityMessenger.getAuth()){
			Intent i = new Intent(this, MainActivity.class);
			i.putExtra("spell_list", this.currentList);
			i.putExtra("seed", gameSeed);
			i.putExtra("flip", flip);
			
			// Finishing first removes this screen from the back stack, so back from the game skips
			// the spell chooser.
			this.finish();
			this.startActivity(i);
		}else{
			// Failed authentication takes the same exit as the back button: the timer is cancelled
			// and the room is left.
			onBackPressed();
		}
		
		
	}
	
	public void makeToast(String s){
		int duration = Toast.LENGTH_LONG;

		Toast toast = Toast.makeText(getBaseContext(), s, duration);
		Log.d("GAMESERVICE", "Showing toast: " + s);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}
	
	public void isAuthenticated(boolean b){
		isAuthenticated = b;		
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		Log.d("GAMESERVICE", "response code in SpellChooseActivity: " + responseCode);
		// The code becomes this activity's result, which StartActivity forwards to
		// GameService.onActivityResult under REQ_LEFT_ROOM.
		this.setResult(responseCode);
	}

	@Override
	public void handleRealTimeMessage(byte[] message) {
		// Sending first ensures gameSeed already holds this side's random value before it is
		// merged below.
		sendSeedAndProtocol();
		// Every message goes to the security messenger, including the seed message itself.
		securityMessenger.handleMessage(message);
		try{
			// If parsing throws, the catch blocks below log the error and receivedSeed stays
			// false, so a later message can still supply the seed.
			MessageObject receivedGameMessage = new MessageObject(message);

			
			//Merge the received seed with our own
			if (!receivedSeed){
				// The two sides get opposite values. For example, a local seed of 500 and a
				// received 300 give -1, while the peer compares 500 with its own 300 and gets 1;
				// equal seeds give -1 on both sides.
				flip = (receivedGameMessage.getID() <= gameSeed ? -1 : 1);
				Log.d("GAMESERVICE", gameSeed + "");
				// XOR is symmetric, so both sides compute 500 ^ 300 = 344; equal seeds are kept as
				// they are instead of XORing to 0.
				gameSeed = (receivedGameMessage.getID() == gameSeed ? gameSeed : gameSeed ^ receivedGameMessage.getID());
				Log.d("GAMESERVICE", gameSeed + "");
			}
			receivedSeed = true;
		}catch(IllegalArgumentException e){
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
	}

	@Override
	public void onSignInFailed() {
		
	}

	@Override
	public void onSignInSucceeded() {
		
	}

	@Override
	public void showMainMenu() {
		
	}

	@Override
	public void showWaitScreen(Room room) {
		
	}

	@Override
	public void onPlayerLeave() {
		// An opponent leaving or disconnecting exits the screen the same way as the back button.
		onBackPressed();
	}

	@Override
	public void startGame() {}
	
}
