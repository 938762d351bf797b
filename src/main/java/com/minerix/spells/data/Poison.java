/*
 * Poison spell button: provides its name and off and on icons to SpellButton and forwards visits
 * to the visitor's onPoison.
 */
package com.minerix.spells.data;

import android.content.Context;
import android.widget.RelativeLayout;

import com.minerix.R;
import com.minerix.spells.SpellButton;
import com.minerix.spells.Visitor;

public class Poison extends SpellButton {

	public Poison(RelativeLayout relativeLayout, Context context) {
		super(relativeLayout, context);
	}

	@Override
	public void visitSpell(Visitor v) {
		// Only this call links the class to Poison behaviour in the visitor; the other methods
		// supply display data.
		v.onPoison(this);

	}

	@Override
	protected String getNameString() {
		return "Poison";
	}
	@Override
	protected int getHighlightOff() {
		return R.drawable.poison_off;
	}

	@Override
	protected int getHighlightOn() {
		return R.drawable.poison_on;
	}
}
