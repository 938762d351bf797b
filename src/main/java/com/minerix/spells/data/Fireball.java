/*
 * Fireball spell button that hands SpellButton its name and two highlight drawables and dispatches
 * visitors to onFireball.
 */
package com.minerix.spells.data;

import android.content.Context;
import android.widget.RelativeLayout;

import com.minerix.R;
import com.minerix.spells.SpellButton;
import com.minerix.spells.Visitor;

public class Fireball extends SpellButton{
	
	public Fireball(RelativeLayout relativeLayout, Context context) {
		// Layout and context go straight to SpellButton; this class keeps no state of its own.
		super(relativeLayout, context);
	}

	@Override
	public void visitSpell(Visitor v) { 
		v.onFireball(this);
		
	}

	@Override
	protected String getNameString() {
		return "Fireball";
	}

	@Override
	protected int getHighlightOff() {
		return R.drawable.fireball_off;
	}

	@Override
	protected int getHighlightOn() {
		return R.drawable.fireball_on;
	}
	
}
