/*
 * Builds a 5x5 grid of tile views at the bottom of the screen and keeps them in a list, so a
 * tile's index is row*5+column. Each tile gets the same SoundPool and sound. Board-wide calls are
 * passed on to every tile: seeding, spell button registration and resets. handleAttackSpellMessage
 * applies tile reset counts received from the network. It calls into the SpellButtonManager, so
 * registerSpellButtonManager must run first.
 */
package com.minerix.main;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.widget.RelativeLayout;

import com.minerix.R;
import com.minerix.network.MessageObject;
import com.minerix.spells.SpellButtonManager;
import com.minerix.tiles.Tile;
import com.minerix.view.ScreenDimensions;

import java.util.ArrayList;

/*** Handles all things Tile related
 * Resizable to different kinds of resolution.
 */
public class GameBoard{
	
	//Width percentage relative to the screen width
	private static final float SCREEN_WIDTH_PERCENTAGE = 1f;
	
	//Y point percentage relative to the SCREEN Y
	private static final float SCREEN_Y_PERCENTAGE = 0.2f;
	/**
	 * Holds every tile in creation order, which is row by row, so index 7 is row 1, column 2.
	 */
	private ArrayList <Tile> tiles = new ArrayList<Tile> ();

    /**
     * One pool is shared by all 25 tiles and is released through releaseSoundPool.
     */
    private SoundPool soundPool;
    private int soundID;
    private SpellButtonManager spellButtonManager;

    public GameBoard(RelativeLayout relativeLayout, Context context) {
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundID = soundPool.load(context, R.raw.tilesound, 1);

		//Retrieve screen width and height
		int screenWidth = ScreenDimensions.getWidth(context);
		int screenHeight = ScreenDimensions.getHeight(context);
		
		//Calculate starting points coordinates
    	float xCoordinate = screenWidth*(1-SCREEN_WIDTH_PERCENTAGE)*0.5f;
		int length = (int)(screenWidth*0.2f);
		// With a width percentage of 1, xCoordinate is 0. For example, on a 1080x1920 screen,
		// length = 216 and y = 1920 - 216*5 - 270 = 570. The board then ends 270px above the
		// bottom edge. screenWidth/4 is integer division.
		float yCoordinate = screenHeight - length*GameBoard.NUMBER_OF_ROWS - screenWidth/4;

		// tileType keeps counting across both loops, so the types run 0 to 24 in the same order as
		// the list indices.
		for (int i = 0, tileType = 0; i < NUMBER_OF_ROWS; i++){
			for (int k = 0; k < NUMBER_OF_ROWS; k++) {
				Tile newTile = new Tile(relativeLayout, context, tileType++, soundPool, soundID);
				// The tile is added to the layout before it is sized, because addView gives it the
				// layout params that the next lines change.
				relativeLayout.addView(newTile);
    			tiles.add(newTile);
    			newTile.getLayoutParams().height = length;
    			newTile.getLayoutParams().width = length;

    			newTile.setX(xCoordinate+k*length);
    			newTile.setY(yCoordinate);
    		}
    			// yCoordinate moves down one tile height only after a full row of five has been
    			// placed.
    			yCoordinate += length;
    	}
    }
    public void registerSpellButtonManager(SpellButtonManager spellButtonManager) {
        this.spellButtonManager = spellButtonManager;
        for(Tile tile : tiles) {
            tile.registerSpellButtonManager(spellButtonManager);
        }
    }
    public void resetAllSelfHighlightedTiles() {
        for(Tile tile: tiles) {
            if(tile.getIsHighlighted()) {
                tile.resetTile(true);
            }
        }
    }
    /**
     * tiles.get throws IndexOutOfBoundsException for an index outside 0..24.
     */
    public void resetTile(int tileIndex, boolean hasThisPlayerClicked) {
        Tile tileRef = tiles.get(tileIndex);
        tileRef.resetTile(hasThisPlayerClicked);
    }

    /**
     * Returns 25, which is NUMBER_OF_ROWS squared and the number of tiles the constructor creates.
     * The send methods in GamePlayer loop up to this value.
     */
    public int getNoOfTiles() {
        return 25;
    }
    public void startAllTilesWithRandomSeed(int seed) {
        for(Tile tile : tiles) {
            tile.startWithRandomSeed(seed);
        }
    }
    public ArrayList <Tile> getTiles() {
    	return this.tiles;
    }
    public void releaseSoundPool() {
        soundPool.release();
    }
    public static final int NUMBER_OF_ROWS = 5;

    public void handleAttackSpellMessage(MessageObject messageObject) {
        // tileIndex and timesReset are read as parallel arrays. An entry is skipped if its index
        // is off the board or has no matching reset count.
        for(int i = 0; i < messageObject.tileIndex.length; i++) {
            int tileIndex = messageObject.tileIndex[i];
            if (tileIndex < 0 || tileIndex >= getTiles().size() || i >= messageObject.timesReset.length) {
                continue;
            }
            Tile currentTile = getTiles().get(tileIndex);
            // A tile is changed only when the received count is higher than its own. For example,
            // local 2 and received 3 resets the tile; local 3 and received 3 leaves it alone.
            if(currentTile.getTimesReset()<messageObject.timesReset[i]){
                currentTile.setEnabled(false);
                currentTile.setTimesReset(messageObject.timesReset[i]-1);
                // The highlight is checked before resetTile runs, so the spell button manager is
                // told the tile was deselected while its state is still as it was.
                if(currentTile.getIsHighlighted()) {
                    spellButtonManager.registerTileClick(currentTile.getTileType(), false);
                }
                currentTile.resetTile(false);
            }
        }
    }
}
