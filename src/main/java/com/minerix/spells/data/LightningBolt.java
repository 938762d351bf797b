/*
 * Lightning Bolt spell button, defining for SpellButton its name, its off and on drawables and its
 * visitor callback.
 */
package com.minerix.spells.data;

import android.content.Context;
import android.widget.RelativeLayout;

import com.minerix.R;
import com.minerix.spells.SpellButton;
import com.minerix.spells.Visitor;

public class LightningBolt extends SpellButton {

	public LightningBolt(RelativeLayout relativeLayout, Context context) {
		super(relativeLayout, context);
	}

	@Override
	public void visitSpell(Visitor v) {
		v.onLightningBolt(this);

	}

	@Override
	protected String getNameString() {
		return "Lightning Bolt";
	}

	@Override
	protected int getHighlightOff() {
		return R.drawable.lightningbolt_off;
	}

	@Override
	protected int getHighlightOn() {
		// Drawable for the highlighted state; the off variant comes from getHighlightOff.
		return R.drawable.lightningbolt_on;
	}
}
