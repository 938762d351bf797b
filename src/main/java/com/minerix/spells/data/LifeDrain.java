/*
 * Life Drain spell button that gives SpellButton its name and highlight drawables and sends
 * visitors to onLifeDrain.
 */
package com.minerix.spells.data;

import android.content.Context;
import android.widget.RelativeLayout;

import com.minerix.R;
import com.minerix.spells.SpellButton;
import com.minerix.spells.Visitor;

public class LifeDrain extends SpellButton {

	public LifeDrain(RelativeLayout relativeLayout, Context context) {
		super(relativeLayout, context);
	}

	@Override
	public void visitSpell(Visitor v) {
		v.onLifeDrain(this);

	}

	@Override
	protected String getNameString() {
		// The display name keeps the space that the class and drawable names omit.
		return "Life Drain";
	}
	
	@Override
	protected int getHighlightOff() {
		return R.drawable.lifedrain_off;
	}

	@Override
	protected int getHighlightOn() {
		return R.drawable.lifedrain_on;
	}

}
