/*
 * Geyser spell button, filling in SpellButton's name and highlight hooks and forwarding visits to
 * the visitor's Geyser callback.
 */
package com.minerix.spells.data;

import android.content.Context;
import android.widget.RelativeLayout;

import com.minerix.R;
import com.minerix.spells.SpellButton;
import com.minerix.spells.Visitor;

public class Geyser extends SpellButton {

	public Geyser(RelativeLayout relativeLayout, Context context) {
		super(relativeLayout, context);
	}

	@Override
	public void visitSpell(Visitor v) {
		// Each spell class calls its own Visitor method, so a new spell also needs a new method
		// there.
		v.onGeyser(this);

	}

	@Override
	protected String getNameString() {
		return "Geyser";
	}

	@Override
	protected int getHighlightOff() {
		return R.drawable.geyser_off;
	}

	@Override
	protected int getHighlightOn() {
		return R.drawable.geyser_on;
	}

}
