/*
 * Tracks this player's and the opponent's health in the range 0..100, mirrors both on progress
 * bars, and asks MainActivity to show the win, lose or draw result. It is wired up through chained
 * register* calls that return this. Progress bars, MainActivity, sound pool and IDs, and the
 * animation bars must all be set before any health change or incoming attack. initAnimation must
 * run after the bars are registered. Outgoing game events are encoded as colon-separated strings
 * and passed to MessageManager.
 */
package com.minerix.main;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minerix.network.MessageManager;
import com.minerix.spells.SpellDatabase;
import com.minerix.spells.animation.AnimationGlow;
import com.minerix.view.ProgressBarHandler;

/**
 * Receives input from Spells and Tiles and processes the happening gameplay.
 * Keeps track of Health, alive or dead status
 */
public class GamePlayer {

    // initial health of both players
    protected int playerHealth = 100;
    /**
     * Changes only through setOppHealth, which takes the value the opponent reports.
     */
    protected int oppHealth = 100;
    private ProgressBarHandler playerBarHandler;
    private ProgressBarHandler oppBarHandler;
    private ImageView animationBar;
    private AnimationGlow animate;
    private TextView poisonTextField;
    private ImageView poisonAnimationBar;
    private ImageView blackAnimationBar;
    private TextView blackTextField;
    private RelativeLayout relativeLayout;
    private CountDownTimer loseTimer, drawTimer;

    /**
     * Set on a loss, a win or timeOut. Only decrementPlayerHealth checks it, so healing still
     * applies after the end.
     */
    private boolean gameEnded = false;
    /**
     * Set near the end of the countdown. Like gameEnded, it blocks only damage, not healing.
     */
    private boolean stopAllAttacks = false;
    MessageManager messageManager;
    GameBoard gameBoard;

    private MainActivity mainActivity;

    private SoundPool soundPool;
    private int[] soundIDs;
    private AudioManager audioManager;
    /**
     * The music stream volume read by initAudioManager. It is passed as both left and right volume
     * when an incoming attack's sound plays.
     */
    private float actualVolume;
    private Context context;


    public GamePlayer(Context context) {
        this.context = context;
    }



    public AnimationGlow getAnimateObject() {
        return animate;
    }

    // all that needs to be done to decrement health
    // is to call this with the given value.
    public void decrementPlayerHealth(int change) {
        if (!gameEnded && !stopAllAttacks) {
            // Health never goes below 0. For example, 30 minus 20 leaves 10, but 30 minus 30 or
            // more clamps to 0 and ends the game as a loss.
            if (playerHealth - change > 0) {
                playerHealth -= change;
            } else {
                playerHealth = 0;
                mainActivity.displayLose();
                gameEnded = true;
            }
            Log.d("GAMESERVICE", "Health was changed to " + playerHealth);
            // The bar is given health times 100, so 75 health becomes 7500.
            playerBarHandler.setAnimatedProgress(playerHealth * 100);
        }

    }

    public void incrementPlayerHealth(int change) {
        // Healing is capped at 100. For example, 90 plus 25 becomes 100, not 115.
        if (playerHealth + change <= 100) {
            playerHealth += change;
        } else {
            playerHealth = 100;
        }
        Log.d("GAMESERVICE", "Health was changed to " + playerHealth);
        playerBarHandler.setAnimatedProgress(playerHealth * 100);
    }

    public void setOppHealth(int health) {
        oppHealth = health;
        Log.d("GAMESERVICE", "Enemy Health was changed to " + oppHealth);
        oppBarHandler.setAnimatedProgress(oppHealth * 100);
        // A win is declared only when the reported value is exactly 0.
        if (oppHealth == 0) {
            mainActivity.displayWin();
            gameEnded = true;
        }

    }

    public boolean isAlive() {
        return playerHealth >= 1;
    }


    // sound

    public GamePlayer initAudioManager() {
        // The volume is read once here, so later volume changes are not picked up.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        actualVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        return this;
    }

    public GamePlayer registerSoundPool(SoundPool soundPool, int[] soundIDs) {
        this.soundPool = soundPool;
        this.soundIDs = soundIDs;
        return this;
    }

    public GamePlayer registerGameBoard(GameBoard gameBoard) {
        this.gameBoard = gameBoard;
        return this;
    }

    public GamePlayer registerMainActivity(Activity activity) {
        // Casts to MainActivity, so passing any other Activity throws ClassCastException.
        this.mainActivity = (MainActivity) activity;
        return this;
    }

    public Activity getMainActivity(){
        return this.mainActivity;
    }

    public GamePlayer registerPoisonAnimationBar(ImageView poisonAnimationBar) {
        this.poisonAnimationBar = poisonAnimationBar;
        return this;
    }

    public ImageView getPoisonAnimationBar() {
        return poisonAnimationBar;
    }

    public GamePlayer registerPoisonTextField(TextView poisonTextField) {
        this.poisonTextField = poisonTextField;
        return this;
    }

    public TextView getPoisonTextField() {
        return poisonTextField;
    }

    public GamePlayer registerBlackAnimationBar(ImageView blackAnimationBar) {
        this.blackAnimationBar = blackAnimationBar;
        return this;
    }

    public ImageView getBlackAnimationBar() {
        return blackAnimationBar;
    }

    public GamePlayer registerBlackTextField(TextView blackTextField) {
        this.blackTextField = blackTextField;
        return this;
    }

    public TextView getBlackTextField() {
        return blackTextField;
    }


    public RelativeLayout getRelativeLayout() {
        return relativeLayout;
    }

    public GamePlayer registerAnimationBar(ImageView animationBar) {
        this.animationBar = animationBar;
        return this;
    }

    public ImageView getAnimationBar() {
        return animationBar;
    }

    public GamePlayer registerRelativeLayout(RelativeLayout relativeLayout) {
        this.relativeLayout = relativeLayout;
        return this;
    }


    public GamePlayer registerMessageManager(MessageManager messageManager) {
        this.messageManager = messageManager;
        // Also gives the MessageManager a reference back to this player, so the link goes both
        // ways.
        messageManager.registerGamePlayer(this);
        return this;
    }

    public GamePlayer registerProgressBarHandlers(ProgressBarHandler playerBarHandler, ProgressBarHandler oppBarHandler) {
        this.playerBarHandler = playerBarHandler;
        this.oppBarHandler = oppBarHandler;
        return this;

    }

    // All 4 messages made to send depending on the execution to the Message manager and ultimately to
    // the Opponent
    public void sendTilesToMessageManager(int spellIndex) {
        // Format is "H:<spell>:0/<r0>:1/<r1>...:24/<r24>", where each r is that tile's reset
        // count. For spell 3 it starts "H:3:0/...".
        String messageString = "";
        messageString += "H:";
        messageString += spellIndex;
        for (int i = 0; i < gameBoard.getNoOfTiles(); i++) {
            messageString += ":" + i + "/" + (gameBoard.getTiles().get(i).getTimesReset());
        }
        messageManager.sendMessage(messageString);
    }

    public void sendAttackToMessageManager(int spellIndex) {

        String messageString = "";
        // Same tile-count layout as the H message, with the prefix "A:".
        messageString += "A:";
        messageString += spellIndex;
        for (int i = 0; i < gameBoard.getNoOfTiles(); i++) {
            messageString += ":" + i + "/" + (gameBoard.getTiles().get(i).getTimesReset());
        }
        messageManager.sendMessage(messageString);
    }

    public void sendPoisonTickToMessageManager(int tickDamage) {
        String messageString = "";
        // For example, a tick of 5 damage is sent as "P:5".
        messageString += "P:";
        messageString += Integer.toString(tickDamage);
        messageManager.sendMessage(messageString);
    }

    public void sendHPUpdateToMessageManager() {
        String messageString = "";
        // Reports current health as "U:<health>". It is sent after every incoming attack so the
        // opponent's setOppHealth stays in step.
        messageString += "U:";
        messageString += Integer.toString(playerHealth);
        messageManager.sendMessage(messageString);
    }

    // initalise the animation object to be used by all spell objects.
    public void initAnimation() {
        // The bar and text references are passed in at this moment, so a bar registered after this
        // call is not seen by the animation object.
        animate = new AnimationGlow(animationBar, poisonAnimationBar, poisonTextField, blackAnimationBar, blackTextField);
    }

    public void handleAttackFromMessageManager(int position) {

        // The position indexes three arrays at once: sound IDs, the spell list and the enum
        // values. Any position outside one of them is ignored entirely.
        if (position < 0 || position >= soundIDs.length
                || position >= SpellDatabase.getSpellList().length
                || position >= SpellDatabase.values().length) {
            return;
        }
        // Plays the spell's sound once at normal speed, with priority 1 and no loop.
        soundPool.play(soundIDs[position], actualVolume, actualVolume, 1, 0, 1f);
        // Damage comes from the spell's paramDamage. This may end the game, or do nothing if
        // attacks are stopped or the game is over.
        decrementPlayerHealth(SpellDatabase.getSpellList()[position].paramDamage);
        Log.d("GAMESERVICE", "Animating: " + SpellDatabase.values()[position].toString());
        animate.animateSpell(position);
        // The update is sent even when the damage was blocked, so the opponent still gets the
        // current value.
        sendHPUpdateToMessageManager();
    }


    public void stopAllAttacks(){
        this.stopAllAttacks = true;
    }

    /**
     * Called when the countdown finishes. Higher health wins and equal health is a draw.
     * MainActivity's own gameEnd flag keeps an earlier result from being replaced.
     */
    public void timeOut(){
        gameEnded = true;
        if (oppHealth > playerHealth) {
            mainActivity.displayLose();
        } else if (playerHealth > oppHealth) {
            mainActivity.displayWin();
        } else {
            mainActivity.displayDraw();
        }
    }

    public boolean hasGameEnded() {
        return gameEnded;
    }
}
