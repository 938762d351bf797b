package com.minerix.tiles;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.minerix.R;
import com.minerix.spells.SpellButtonManager;
import com.minerix.spells.animation.Effects;

/**
 * This class represents the tile that will be clicked to make spells in the game
 */
public class Tile extends ImageButton implements View.OnClickListener {

    private static final int FADE_OUT_DURATION = 330; // duration for fade out
    private static final float FADE_OUT_STENGTH = 2.0f; // size scale for fade
                                                        // out animation
    private static final float FADE_OUT_FINAL_SCALE_SELF = 2.0f;
    private static final int FADE_IN_OUT_DELAY = 700;

    // fade in animations
    private static final int FADE_IN_DURATION = 330; // duration for fade in
    private static final float FADE_IN_STRENGTH = 2.0f; // size scale for fade
                                                       // in animation

    public static final int NUM_OF_ELEMENTS = TileType.values().length;
    /**
     * Both icon arrays are indexed by TileType.getValue(), so their order must stay fire, earth,
     * lightning, water, arcane, with one entry per element.
     */
    public static final int[] DEFAULT_ICONS = { R.drawable.fire_inactive,
            R.drawable.earth_inactive, R.drawable.lightning_inactive,
            R.drawable.water_inactive, R.drawable.arcane_inactive };
    public static final int[] HIGHTLIGHTED_ICONS = { R.drawable.fire_active,
            R.drawable.earth_active, R.drawable.lightning_active,
            R.drawable.water_active, R.drawable.arcane_active };

    private ImageView effectView; // used for animation

    private boolean isHighlighted;
    public TileType type; // type of the tile
    private SpellButtonManager spellButtonManager; // manager for when a tile is
                                                   // clicked
    private int randomSeed; // random number
    private int index;
    private int timesReset;

    private SoundPool soundPool;
    private int soundID;

    /**
     * Constructor which sets up the starting properties of the tiles
     *
     * @param context
     *            The context of the application
     * @param i
     *            The index of the tile
     */
    public Tile(RelativeLayout relativeLayout, Context context, int i,
            SoundPool soundPool, int soundID) {
        super(context);

        this.soundPool = soundPool;
        this.soundID = soundID;
        index = i;
        // The effect view goes into the parent layout because an ImageButton cannot hold child
        // views.
        effectView = new ImageView(context);
        relativeLayout.addView(effectView);
        setScaleType(ScaleType.CENTER_INSIDE);
        // Clearing the background leaves only the element icon visible.
        setBackgroundDrawable(null);
        setPadding(0, 0, 0, 0);
    }

    /**
     * Sets manager for when tiles are clicked
     *
     * @param spellButtonManager
     *            The manager for tile clicks
     */
    public void registerSpellButtonManager(SpellButtonManager spellButtonManager) {
        this.spellButtonManager = spellButtonManager;
    }

    /**
     * Toggle the field that keeps track of if the tile is highlighted or not
     *
     * @param isHighlighted
     *            True if tile will be highlighted, False otherwise
     */
    private void setHighlighted(boolean isHighlighted) {
        this.isHighlighted = isHighlighted;
        if (isHighlighted) {
            // This needs type to be set, which happens first in startWithRandomSeed.
            changeIcon(HIGHTLIGHTED_ICONS[type.getValue()]);
        } else {
            changeIcon(DEFAULT_ICONS[type.getValue()]);
        }
    }

    /**
     * Passes in a random seed used to determine the array of random tiles
     *
     * @param randomSeed
     *            The random seed
     */
    public void startWithRandomSeed(int randomSeed) {
        this.randomSeed = randomSeed;
        // The click listener is attached only here, so a click cannot reach a tile whose type is
        // still null.
        setOnClickListener(this);
        prepareTileState();
    }

    /**
     * Resets the state of the tile
     */
    private void prepareTileState() {
        isHighlighted = false;
        type = getRandomElement();
        changeIcon(DEFAULT_ICONS[type.getValue()]);
    }

    /**
     * Changes the icon of the tile
     */
    private void changeIcon(int icon) {
        setImageResource(icon);
    }

    /**
     * Gets the type of tile
     *
     * @return The type of tile (eg water, fire, etc)
     */
    public TileType getTileType() {
        return type;
    }

    /**
     * Generates a random tile based on the random seed
     *
     * @return The random tile
     */
    private TileType getRandomElement() {
        int r = randomSeed;

        // The result is seed * 48271^(timesReset + index), and int overflow simply wraps. For
        // example, seed 3, index 1 and no resets give 144813, and 144813 % 5 = 3, which is WATER.
        for (int i = 0; i < timesReset + index; i++) {
            r *= 48271;
        }

        // In Java, % keeps the sign of r, so the remainder runs from -4 to 4, and abs maps it to
        // 0..4.
        return TileType.values()[Math.abs(r % NUM_OF_ELEMENTS)];
    }

    /**
     * Gets how many times the tile has been reset
     *
     * @return The number of times the tile has been reset
     */
    public int getTimesReset() {
        return timesReset;
    }

    /**
     * Sets the number of times the tile has been reset
     */
    public void setTimesReset(int timesReset) {
        this.timesReset = timesReset;
    }

    /**
     * Gets the index of the particular tile
     *
     * @return The index of the tile
     */
    public int getIndex() {
        return index;
    }

    /**
     * Returns true if the tile is highlighted, false otherwise
     */
    public boolean getIsHighlighted() {
        return isHighlighted;
    }

    @Override
    public void onClick(View v) {
        // The highlight is toggled before the manager is notified, so the manager receives the new
        // state.
        setHighlighted(!isHighlighted);

        AudioManager audioManager = (AudioManager) getContext()
                .getSystemService(Context.AUDIO_SERVICE);

        float fixedVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        // A null sound pool is swallowed here, and the finally block still tells the manager about
        // the click.
        try {
            soundPool.play(soundID, fixedVolume, fixedVolume, 1, 0, 1f);
        } catch (NullPointerException fileNotFound) {

        } finally {
            if (spellButtonManager != null) {
                spellButtonManager.registerTileClick(type, isHighlighted);
            }
        }

    }

    /**
     * Increments the tile reset state and toggles the tile state
     *
     */
    public void incrementTileReset() {
        setHighlighted(false);

        // Raising the count changes the exponent in getRandomElement, so the next prepareTileState
        // draws a new element.
        this.timesReset++;
    }

    /**
     * This method performs animation on the screen and then resets the
     * state of the tile
     *
     * @param tileIsResetFromSelf depending on this flag, we will run a different animation
     */
    public void resetTile(boolean tileIsResetFromSelf) {
        // The count must rise before the animation, because the first callback redraws the tile
        // using the new count.
        incrementTileReset();

        // Resetting from self ends the fade-out at scale 0. Otherwise it ends at 2.0.
        float finalScale = tileIsResetFromSelf ? 0.0f
                : FADE_OUT_FINAL_SCALE_SELF;
        Effects.castFadeScaleOutAndInEffect(this, effectView, 1.0f,
                finalScale, FADE_OUT_DURATION, FADE_OUT_STENGTH,
                new Runnable() {
                    @Override
                    public void run() {
                        prepareTileState();
                    }

                }, FADE_IN_OUT_DELAY, 0.0f, 1.0f, FADE_IN_DURATION, FADE_IN_STRENGTH, new Runnable() {
                    @Override
                    public void run() {
                        // Nothing in this method disables the tile; this callback only turns it
                        // back on.
                        setEnabled(true);
                    }
                });
    }
}
