/*
 * Base for the on-screen spell buttons, whose subclasses supply the images, the name and
 * visitSpell. After construction, the manager calls registerVisitors. This runs the init visitor,
 * which fills in the spell index and definition. Each tile change then calls
 * updateStatusForSpellInMaking, which lights or dims the button. A click on a lit button dims it,
 * clears the board highlights and runs the cast visitor. It then resets the manager's tile counts.
 */
package com.minerix.spells;

import android.content.Context;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.minerix.main.GameBoard;
import com.minerix.main.GamePlayer;

public abstract class SpellButton extends ImageButton implements View.OnClickListener
{
    protected SoundPool soundPool;
    protected int[] soundIDs;
    protected Spell spell;
    protected int spellIndex;

    private GameBoard gameBoard;
    protected GamePlayer gamePlayer;
	private SpellButtonManager spellButtonManager;

    private SpellCastMethods spellCastMethods;
    private SpellInitMethods spellInitMethods;

    private boolean isOn;

	public SpellButton(RelativeLayout layout, Context context)
	{
		super(context);

        this.setOnClickListener(this);
        // Buttons start unlit, and isOn is false by default.
        this.setImageResource(this.getHighlightOff());
        this.setScaleType(ImageView.ScaleType.FIT_START);
        this.setPadding(0, 0, 0, 0);
        this.setBackgroundDrawable(null);
	}

    public int getSpellIndex() {
        return spellIndex;
    }

    protected Spell getSpellDefinition() {
        return spell;
    }

    protected void setSpellIndex(int spellIndex) {
        this.spellIndex = spellIndex;
    }

    protected void setSpell(Spell spell) {
        this.spell = spell;
    }

    /**
     * Visiting with SpellInitMethods makes the subclass call back into it, which sets spellIndex
     * and spell. getSpellDefinition returns null until this runs.
     */
    public void registerVisitors(SpellCastMethods spellcastVisitor, SpellInitMethods spellInitVisitor)
    {
        this.spellCastMethods = spellcastVisitor;
        this.spellInitMethods = spellInitVisitor;

        this.visitSpell(this.spellInitMethods);
    }

    public void registerGameBoard(GameBoard gameBoard)
    {
        this.gameBoard = gameBoard;
    }

    public void registerSpellButtonManager(SpellButtonManager spellButtonManager)
    {
        this.spellButtonManager = spellButtonManager;
    }

    public void registerSoundPool(SoundPool soundPool,int[] soundIDs)
    {
        this.soundPool = soundPool;
        this.soundIDs = soundIDs;
    }

    public void registerGamePlayer(GamePlayer gamePlayer)
    {
        this.gamePlayer = gamePlayer;
    }

    public abstract void visitSpell(Visitor listener);
	protected abstract String getNameString();

    public void updateStatusForSpellInMaking(Spell spellInMaking) {
        // Needs registerVisitors to have run first. The button lights only when the assembled tile
        // counts equal this spell's recipe exactly.
        if (this.getSpellDefinition().matchesSpell(spellInMaking)) {
            this.enableSpellButton();
        } else {
            this.disableSpellButton();
        }
    }

    private void castSpellinit() {
        // Clicks on an unlit button do nothing.
        if(this.isOn)
        {
            // The button is dimmed before casting, so a repeat click goes through the isOn check
            // and does nothing.
            disableSpellButton();

            if(this.gameBoard != null)
            {
                gameBoard.resetAllSelfHighlightedTiles();
            }

            // Double dispatch: the subclass calls its own on* method of SpellCastMethods, which
            // plays the sound and messages the player.
            this.visitSpell(this.spellCastMethods);

            // Gives the manager a fresh, empty recipe so the next spell starts from zero. Other
            // buttons keep their lit state until the next tile click updates them.
            if(this.spellButtonManager != null)
            {
                this.spellButtonManager.resetSpellInMaking();
            }
        }
    }

	// region Highlight Methods for this Button
    protected void disableSpellButton()
    {
        this.isOn = false;
        this.setImageResource(this.getHighlightOff());
    }

    protected void prepareSpellButton()
    {
        disableSpellButton();
    }

    protected void enableSpellButton()
    {
        this.isOn = true;
        this.setImageResource(this.getHighlightOn());
    }

	protected abstract int getHighlightOn();
    protected abstract int getHighlightOff();
    // endregion

    // region OnClicklistener - casts the spell when the button is lit
    @Override
    public void onClick(View view)
    {
        castSpellinit();
    }
    // endregion

    public boolean isOn()
    {
        return this.isOn;
    }

}
