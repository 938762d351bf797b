/*
 * Owns the row of spell buttons along the bottom of the screen and the recipe the player is
 * building from clicked tiles. It creates the two shared visitors: SpellCastMethods gets the
 * context, sounds and player, and SpellInitMethods is handed to every button. Each tile click
 * adjusts the running counts and asks every button to re-check its recipe. Buttons must be
 * registered before registerGameBoard, because that call reaches only buttons already in the list.
 */
package com.minerix.spells;

import android.content.Context;
import android.media.SoundPool;
import android.widget.RelativeLayout;

import com.minerix.main.GameBoard;
import com.minerix.main.GamePlayer;
import com.minerix.spells.data.ArcaneBlast;
import com.minerix.spells.data.Blind;
import com.minerix.spells.data.Fireball;
import com.minerix.spells.data.Geyser;
import com.minerix.spells.data.Heal;
import com.minerix.spells.data.LifeDrain;
import com.minerix.spells.data.LightningBolt;
import com.minerix.spells.data.Mend;
import com.minerix.spells.data.Poison;
import com.minerix.tiles.TileType;
import com.minerix.view.ScreenDimensions;

import java.util.ArrayList;

public class SpellButtonManager 
{
	public final static int NUM_OF_SOUND_IDS = 10;
	
	private RelativeLayout relativeLayout;
	private Context context; 
	private ArrayList<SpellButton> spellButtons;
	/**
	 * Running tile counts for the current selection; a reset replaces this object with a new one
	 * instead of clearing it.
	 */
	private Spell spellInMaking;
	private Spell[] spellList;

	private SpellCastMethods spellCastMethods;
	private SpellInitMethods spellInitMethods;

	private int spellButtonHeight;
	private float layoutYCoor;

	public SpellButtonManager(RelativeLayout rLayout, Context context, SoundPool soundPool, int[] soundIDs)
	{
		this.relativeLayout = rLayout;
		this.context = context;
		this.spellButtons = new ArrayList<SpellButton>();
		this.spellInMaking = new Spell();

		this.spellCastMethods = new SpellCastMethods();
		this.spellCastMethods.registerContext(context);
		this.spellCastMethods.registerSounds(soundPool, soundIDs);
		this.spellCastMethods.initAudioManager();

		this.spellInitMethods = new SpellInitMethods();

		int displayHeight = ScreenDimensions.getHeight(context);
		int displayWidth = ScreenDimensions.getWidth(context);

		// Height is a quarter of the screen width, and the row is placed at the bottom edge. For
		// example, a 1080 by 1920 screen gives height 270 at y 1650.
		this.spellButtonHeight = displayWidth / 4;
		this.layoutYCoor = displayHeight - this.spellButtonHeight;
	}

	/**
	 * The button must be in the layout before updateSpellButtonsLayouts reads its layout params.
	 * registerVisitors assigns its spell definition.
	 */
	public SpellButtonManager registerNewSpellButton(SpellButton spellButton)
	{
		this.relativeLayout.addView(spellButton);
		this.spellButtons.add(spellButton);
        spellButton.registerSpellButtonManager(this);
        spellButton.registerVisitors(this.spellCastMethods, this.spellInitMethods);
		this.updateSpellButtonsLayouts();
        return this;
	}

    /**
     * Picks a button class by position in SpellDatabase.values(), so a value outside 0 to 8 throws
     * ArrayIndexOutOfBoundsException. The returned button is not yet registered.
     */
    public SpellButton spellFactory(int spellValue) {

        SpellButton spell = null;

        switch (SpellDatabase.values()[spellValue]) {
            case FIREBALL:
                spell = new Fireball(this.relativeLayout, this.context);
                break;
            case HEAL:
                spell = new Heal(this.relativeLayout, this.context);
                break;
			case LIGHTNINGBOLT:
				spell = new LightningBolt(this.relativeLayout, this.context);
				break;
			case ARCANEBLAST:
				spell = new ArcaneBlast(this.relativeLayout, this.context);
				break;
			case LIFEDRAIN:
				spell = new LifeDrain(this.relativeLayout, this.context);
				break;
			case MEND:
				spell = new Mend(this.relativeLayout, this.context);
				break;
			case POISON:
				spell = new Poison(this.relativeLayout, this.context);
				break;
			case GEYSER:
				spell = new Geyser(this.relativeLayout, this.context);
				break;
			case BLIND:
				spell = new Blind(this.relativeLayout, this.context);
				break;
			default:
				break;
        }

        return spell;
    }

	/**
	 * Splits the screen width evenly among the buttons. For example, 1080 px across 7 buttons
	 * gives width 154 at x = i * 154.28. Using the unrounded float for x keeps the rounding error
	 * from growing across the row.
	 */
	private void updateSpellButtonsLayouts() {
		int layoutWidth = ScreenDimensions.getWidth(context);

		float initWidth = (float) layoutWidth / this.spellButtons.size();
		int intWidth = (int) initWidth;

		for(int i = 0; i < this.spellButtons.size(); i++)
		{
			SpellButton sb = this.spellButtons.get(i);
			sb.getLayoutParams().width = intWidth;
			sb.getLayoutParams().height = this.spellButtonHeight;
			sb.setY(this.layoutYCoor);
			sb.setX(i * initWidth);
		}
	}

	/**
	 * Only reaches buttons already registered.
	 */
	public SpellButtonManager registerGameBoard(GameBoard gameBoard)
	{
		for(SpellButton spellButton : this.spellButtons)
		{
			spellButton.registerGameBoard(gameBoard);
		}

		return this;
	}

	public SpellButtonManager registerGamePlayer(GamePlayer gamePlayer)
	{
		// Only the cast visitor receives the player, because the buttons message it through that
		// visitor.
		this.spellCastMethods.registerGamePlayer(gamePlayer);

		return this;
	}

	/**
	 * true adds one tile of that type and false removes one, clamped at zero. Every button then
	 * re-checks whether the new counts match its recipe.
	 */
	public void registerTileClick(TileType tileType, boolean incrementOrDecrement) {
		if(incrementOrDecrement)
		{
			this.spellInMaking.incrementRequirement(tileType);
		}
		else
		{
			this.spellInMaking.decrementRequirment(tileType);
		}

		this.updateButtonsForSpellInMaking();
	}

	public void resetSpellInMaking() {
		this.spellInMaking = new Spell();
	}

	private void updateButtonsForSpellInMaking() {

        for (SpellButton sb : this.spellButtons) {
            sb.updateStatusForSpellInMaking(spellInMaking);
        }

	}

}
