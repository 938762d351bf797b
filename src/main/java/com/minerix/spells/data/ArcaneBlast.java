/*
 * Arcane Blast spell button: gives SpellButton its display name and its off and on drawables, and
 * routes visitors to their Arcane Blast handler.
 */
package com.minerix.spells.data;

import android.content.Context;
import android.widget.RelativeLayout;

import com.minerix.R;
import com.minerix.spells.SpellButton;
import com.minerix.spells.Visitor;

public class ArcaneBlast extends SpellButton {

	public ArcaneBlast(RelativeLayout relativeLayout, Context context) {
		super(relativeLayout, context);
	}

	@Override
	public void visitSpell(Visitor v) {
		// This is double dispatch: passing this lets the visitor run Arcane Blast logic without
		// checking the button's type.
		v.onArcaneBlast(this);

	}

	@Override
	protected String getNameString() {
		return "Arcane Blast";
	}

	@Override
	protected int getHighlightOff() {
		return R.drawable.arcaneblast_off;
	}

	@Override
	protected int getHighlightOn() {
		return R.drawable.arcaneblast_on;
	}

}
