/*
 * Heal spell button: supplies its display name and off and on icons to SpellButton and dispatches
 * visitors to onHeal.
 */
package com.minerix.spells.data;

import android.content.Context;
import android.widget.RelativeLayout;

import com.minerix.R;
import com.minerix.spells.SpellButton;
import com.minerix.spells.Visitor;

public class Heal extends SpellButton {

	public Heal(RelativeLayout relativeLayout, Context context) {
		super(relativeLayout, context);
	}

	@Override
	public void visitSpell(Visitor v) {
		v.onHeal(this);

	}

	@Override
	protected String getNameString() {
		// Display text only; it has no bearing on which visitor callback runs.
		return "Heal";
	}
	@Override
	protected int getHighlightOff() {
		return R.drawable.heal_off;
	}

	@Override
	protected int getHighlightOn() {
		return R.drawable.heal_on;
	}
}
