/*
 * Blind spell button; like the other spell buttons here, it differs only in its name, its two
 * drawables and which visitor callback it calls.
 */
package com.minerix.spells.data;

import android.content.Context;
import android.widget.RelativeLayout;

import com.minerix.R;
import com.minerix.spells.SpellButton;
import com.minerix.spells.Visitor;

public class Blind extends SpellButton {

	public Blind(RelativeLayout relativeLayout, Context context) {
		super(relativeLayout, context);
	}

	@Override
	public void visitSpell(Visitor v) {
		v.onBlind(this);

	}

	@Override
	protected String getNameString() {
		return "Blind";
	}

	@Override
	protected int getHighlightOff() {
		// Drawable for the unhighlighted state; getHighlightOn below returns the highlighted one.
		return R.drawable.blind_off;
	}

	@Override
	protected int getHighlightOn() {
		return R.drawable.blind_on;
	}

}
