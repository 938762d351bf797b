/*
 * Mend spell button that supplies SpellButton with its name and highlight drawables and dispatches
 * visitors to onMend.
 */
package com.minerix.spells.data;

import android.content.Context;
import android.widget.RelativeLayout;

import com.minerix.R;
import com.minerix.spells.SpellButton;
import com.minerix.spells.Visitor;

public class Mend extends SpellButton {
	
	public Mend(RelativeLayout relativeLayout, Context context) {
		super(relativeLayout, context);
	}

	@Override
	public void visitSpell(Visitor v) {
		// The visitor receives this button itself, so its handler can reach the exact button that
		// was chosen.
		v.onMend(this);

	}

	@Override
	protected String getNameString() {
		return "Mend";
	}

	@Override
	protected int getHighlightOff() {
		return R.drawable.mend_off;
	}

	@Override
	protected int getHighlightOn() {
		return R.drawable.mend_on;
	}
}
