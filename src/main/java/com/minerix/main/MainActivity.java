/*
 * Builds the battle screen and wires the game objects together in onCreate. The tile board, player
 * state, spell buttons and message handling get references to each other, and the activity reads
 * the spell list and seed from its launch intent. A 31-second countdown stops attacks near the end
 * and then settles the result by health. Incoming network bytes arrive through GameService and go
 * to the MessageManager. Outgoing bytes go back through GameService. A background music service is
 * bound, started and stopped in step with the activity lifecycle, and end banners are drawn over
 * the layout.
 */
package com.minerix.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.minerix.R;
import com.minerix.music.MusicService;
import com.minerix.network.GameService;
import com.minerix.network.MessageManager;
import com.minerix.spells.SpellButtonManager;
import com.minerix.view.ProgressBarHandler;
import com.minerix.view.ScreenDimensions;
import com.minerix.view.ViewMaker;

import java.util.List;

/**
 * Brings together the entire GamePlay elements.
 * Made up of primarily of GamePlayer, GameBoard and SpellButtonManager
 */

public class MainActivity extends FragmentActivity implements
        GameService.GameHelperFragmentListener {

    GameBoard gameBoard;
    GameService gameService;
    Intent music;
    GoogleApiClient mApiClient;

    RelativeLayout relativeLayout;
    GamePlayer gamePlayer;
    MessageManager messageManager;
    SpellButtonManager spellButtonManager;

    SoundPool soundPool;
    int selfSeed;
    TextView mTextField;
    CountDownTimer gameTimer;

    /**
     * onCreate fills indices 0 to 8, so NUM_OF_SOUND_IDS must be at least 9.
     */
    int[] soundIDs = new int[SpellButtonManager.NUM_OF_SOUND_IDS];

    /**
     * Ensures only the first of win, draw or lose shows a banner.
     */
    boolean gameEnd = false;

    MusicService mServ;

    /**
     * Ensures doUnbindService unbinds the music connection only once.
     */
    private boolean mIsBound = false;
    private ServiceConnection musicConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder binder) {
            mServ = ((MusicService.ServiceBinder) binder).getService();
        }

        public void onServiceDisconnected(ComponentName name) {
            mServ = null;
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Music stops whenever the activity is paused and restarts in onResume.
        stopService(music);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startService(music);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopService(music);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both sound pools are released: this activity's spell sounds and the board's tile sound.
        gameTimer.cancel();
        soundPool.release();
        gameBoard.releaseSoundPool();
        doUnbindService();
        stopService(music);
        mServ.stopSelf();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Music
        music = new Intent(this, MusicService.class);
        // The service is both bound, for a mServ reference, and started.
        bindService(music, musicConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
        startService(music);

        //Main functions


        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //Initialize a SoundPool and go through all sound IDs and initialize them
        //in the array
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        // These slots are used as soundIDs[position] in handleAttackFromMessageManager, next to
        // SpellDatabase.getSpellList()[position]. The load order must therefore match the spell
        // positions.
        soundIDs[0] = soundPool.load(this, R.raw.fire2, 1);
        soundIDs[1] = soundPool.load(this, R.raw.heal, 1);
        soundIDs[2] = soundPool.load(this, R.raw.lightning, 1);
        soundIDs[3] = soundPool.load(this, R.raw.arcaneblast, 1);
        soundIDs[4] = soundPool.load(this, R.raw.lifedrain, 1);
        soundIDs[5] = soundPool.load(this, R.raw.mend, 1);
        soundIDs[6] = soundPool.load(this, R.raw.poison, 1);
        soundIDs[7] = soundPool.load(this, R.raw.geyser, 1);
        soundIDs[8] = soundPool.load(this, R.raw.blind, 1);


        // THIS CREATES THE INSTANCES AND SETS UP THE HIERACHICAL FLOW
        //sets up the connections of the Service
        gameService = ((SpellCast) getApplicationContext()).getGameService();
        try {
            gameService.registerActivity(this);
            mApiClient = gameService.getGamesClient();
        } catch (NullPointerException n) {
        }

        relativeLayout = (RelativeLayout) findViewById(R.id.home_screen_layout);

        // creates the views of the game screen
        ViewMaker viewMaker = new ViewMaker(relativeLayout, this);

        messageManager = new MessageManager();
        gameBoard = new GameBoard(relativeLayout, this);
        // All three are created before any wiring, because the register calls below pass these
        // instances to each other.
        gamePlayer = new GamePlayer(this);


        viewMaker.battleBannerMaker();

        ProgressBarHandler oppBarHandler = viewMaker.oppProgressBarMaker();
        ProgressBarHandler playerBarHandler = viewMaker.playerProgressBarMaker();

        gamePlayer.registerGameBoard(gameBoard)
                .registerMessageManager(messageManager)
                .registerProgressBarHandlers(playerBarHandler, oppBarHandler);

        // Initialise the spell buttons

        List<Integer> spell_list = getIntent().getExtras().getIntegerArrayList("spell_list");

        // The spell list must be present in the launch intent. Each integer becomes a button
        // through spellFactory in the loop below.
        spellButtonManager = new SpellButtonManager(relativeLayout, this, soundPool, soundIDs).
                registerGamePlayer(gamePlayer);

        for (Integer i : spell_list) {
            spellButtonManager.registerNewSpellButton(spellButtonManager.spellFactory(i));
        }
        // Loads the font file from the app's assets folder. It is used for the countdown, poison
        // and black text fields.
        Typeface font = Typeface.createFromAsset(getAssets(), "Bank Gothic Medium.ttf");


        // initislise the text fields and animation bars
        ImageView animationBar = viewMaker.flashAnimationMaker();
        mTextField = viewMaker.countDownTextMaker(font);
        ImageView poisonAnimationBar = viewMaker.poisonAnimationMaker();
        TextView poisonTextField = viewMaker.poisonTextMaker(font);
        ImageView blackAnimationBar = viewMaker.blackAnimationMaker();
        TextView blackTextField = viewMaker.blackTextMaker(font);


        // The bars and fields are registered before initAnimation, because that call captures the
        // references that exist at that moment.
        gamePlayer.registerMainActivity(this)
                .registerRelativeLayout(relativeLayout)
                .registerAnimationBar(animationBar)
                .registerPoisonAnimationBar(poisonAnimationBar)
                .registerPoisonTextField(poisonTextField)
                .registerBlackAnimationBar(blackAnimationBar)
                .registerBlackTextField(blackTextField)
                .registerSoundPool(soundPool, soundIDs)
                .initAudioManager()
                .initAnimation();

        // The board forwards the manager to every tile, and the manager gets the board back, so
        // tile clicks and spell casts can reach each other.
        gameBoard.registerSpellButtonManager(spellButtonManager);
        spellButtonManager.registerGameBoard(gameBoard);

        messageManager.registerGameBoard(gameBoard)
                .registerGameActivity(this)
                .registerSpellButtonManager(spellButtonManager);


        // 31000 ms with 1000 ms ticks, so the display counts down from 30. For example, 30999 ms
        // shows "30".
        gameTimer = new CountDownTimer(31000, 1000) {

            public void onTick(long millisUntilFinished) {

                System.out.println(millisUntilFinished);
                mTextField.setText("" + millisUntilFinished / 1000);

                // At 2000 ms or less, attacks are stopped, buttons are disabled and the game-over
                // banner is shown. Health is then frozen before onFinish compares it.
                if (millisUntilFinished <= 2000) {
                    Log.d("GAMESERVICE", "Game over called");
                    gamePlayer.stopAllAttacks();
                    setAllDisabled();
                    showEndBanner(R.drawable.gameover);
                }
            }

            public void onFinish() {
                mTextField.setText("0");
                // timeOut chooses win, lose or draw by comparing health.
                gamePlayer.timeOut();
            }
        }.start();


        // The seed must be in the launch intent. It is stored for getSeed and used to start every
        // tile.
        createRandomTiles(getIntent().getExtras().getInt("seed"));
    }

    void doUnbindService() {
        if (mIsBound) {

            unbindService(musicConnection);
            mIsBound = false;
        }
    }

    public void createRandomTiles(int seed) {
        this.selfSeed = seed;
        gameBoard.startAllTilesWithRandomSeed(seed);
    }


    @Override
    public void onBackPressed() {
        // The result code depends on single mode. Only a multiplayer game leaves the network room.
        if (gameService.single) {
            setResult(GameService.RES_LEFT_SINGLE_ROOM);
        } else {
            setResult(GameService.RES_LEFT_ROOM);
        }

        if (!gameService.single)
            gameService.leaveRoom();

        // Cancelling first prevents onFinish from calling timeOut after the activity has finished.
        gameTimer.cancel();
        finish();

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
    public void startGame() {

    }


    public void registerMessageMessenger() {
        messageManager = new MessageManager();
    }

    public void sendMessage(byte[] message) {
        gameService.sendByteMessage(message);
    }


    /**
     * Raw bytes are passed unchanged to the MessageManager, which decodes them.
     */
    public void handleRealTimeMessage(byte[] message) {
        Log.d("GAMESERVICE", "Message handled by MainActivity");
        messageManager.receiveSpellMessage(message);
    }


    /**
     * The timer is cancelled on a win so a later onFinish cannot declare a different result.
     */
    public void displayWin() {
        if (!gameEnd) {
            Log.d("GAMESERVICE", "You win");
            gameEnd = true;
            gameTimer.cancel();
            showEndBanner(R.drawable.victory);
        }
    }

    /**
     * The timer is not cancelled here, because the draw comes from onFinish after the countdown
     * has already ended.
     */
    public void displayDraw() {
        if (!gameEnd) {
            gameEnd = true;
            Log.d("GAMESERVICE", "You draw");
            showEndBanner(R.drawable.draw);
        }
    }

    public void displayLose() {
        //calls for the display lose
        Log.d("GAMESERVICE", "You lose");
        // The log line runs before the guard, so it appears even when a result was already shown.
        if (!gameEnd) {
            gameEnd = true;
            gameTimer.cancel();
            showEndBanner(R.drawable.defeat);
        }
    }

    private void showEndBanner(int id) {
        ImageView endBanner = new ImageView(this);
        endBanner.setImageResource(id);
        // The banner is added as the newest child, so it is drawn over the earlier views. It is
        // sized to the full screen after being added, because that is when it gets layout params.
        relativeLayout.addView(endBanner);
        endBanner.getLayoutParams().width = ScreenDimensions.getWidth(this);
        endBanner.getLayoutParams().height = ScreenDimensions.getHeight(this);
        endBanner.setScaleType(ImageView.ScaleType.FIT_XY);
        // Fades the banner in from transparent to opaque over 600 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(endBanner, "alpha", 0f, 1f);
        endBanner.setVisibility(View.VISIBLE);
        anim.setDuration(600);
        AnimatorSet animations = new AnimatorSet();
        animations.playSequentially(anim);
        animations.start();

    }

    public void setAllDisabled() {
        // Only direct children are checked. Any ImageButton, or subclass, is disabled, while views
        // nested inside other groups are not reached.
        for (int i = 0; i < relativeLayout.getChildCount(); i++) {
            View v = relativeLayout.getChildAt(i);

            if (ImageButton.class.isAssignableFrom(v.getClass())) {
                ((ImageButton) v).setEnabled(false);

            }
        }

    }


    public void makeGreyScale() {
        Log.d("GAMESERVICE", "Grey Scale Called");
        ColorMatrix matrix = new ColorMatrix();
        // A saturation of 0 turns the button images grey. The same filter is applied to each
        // button's drawable, and each button is also disabled.
        matrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

        for (int i = 0; i < relativeLayout.getChildCount(); i++) {
            View v = relativeLayout.getChildAt(i);

            if (ImageButton.class.isAssignableFrom(v.getClass())) {
                ((ImageButton) v).setEnabled(false);
                Drawable d = ((ImageButton) v).getDrawable();
                if (d != null) {
                    d.setColorFilter(filter);
                }
            }

        }

    }

    @Override
    public void showWaitScreen(Room room) {
    }

    @Override
    public void onPlayerLeave() {
        // If the opponent leaves, this player wins, unless a result was already shown.
        displayWin();
    }

    /*
    Checking Methods
     */
    public RelativeLayout getRelativeLayout() {
        return relativeLayout;
    }

    public int getSeed() {
        return selfSeed;
    }

    public GameBoard getGameBoard() {
        return gameBoard;
    }

    public GamePlayer getGamePlayer() {
        return gamePlayer;
    }
}
