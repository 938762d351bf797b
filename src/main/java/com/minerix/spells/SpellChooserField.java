/*
 * Image button that lets the player choose a spell by cycling through SpellDatabase pictures on
 * each click. It records the indices in use in a registered list. registerArray must be called
 * before setImage or any click.
 */
package com.minerix.spells;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.minerix.R;

import java.util.ArrayList;

public class SpellChooserField extends ImageButton implements View.OnClickListener
{
	private ArrayList<Integer> currentList;
	private int spellIndex;

	public SpellChooserField(Context context) {

		this(context, null);
	}

	public SpellChooserField(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.setOnClickListener(this);

		this.spellIndex = 0;
		this.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		this.setImageResource(R.drawable.fire_active);
		this.setBackgroundDrawable(null);
		this.setPadding(0, 0, 0, 0);
		
	}

	public void registerArray(ArrayList<Integer> list) {
		this.currentList = list;
	}

	public void setImage(int index) {

		this.setImageResource(SpellDatabase.values()[index].getPicture());
		this.spellIndex = index;
		
		// The index is added only when absent, so the list never holds duplicates.
		if ( !this.currentList.contains( index ) )
			this.currentList.add( index );
	}

	@Override
	public void onClick(View view) {
		// Steps to the next index not in the list, wrapping to 0. For example, from 8 with {0, 8}
		// taken, it lands on 1. The previous index is released only after the search, so the
		// search cannot land on it.
		int prev = this.spellIndex;
		
		this.spellIndex++;
		if (this.spellIndex >= SpellDatabase.values().length)
			this.spellIndex = 0;
		
		while (this.currentList.contains( spellIndex ))
		{	
			this.spellIndex++;
			if (this.spellIndex >= SpellDatabase.values().length)
				this.spellIndex = 0;
		}
		Log.d("SpellButtonDebug",Integer.toString(this.spellIndex));
		
		this.currentList.remove( new Integer( prev ) );
		this.setImage(this.spellIndex);
	}
}
