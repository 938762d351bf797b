package com.minerix.main;

import android.app.Activity;
import android.os.Bundle;

import com.minerix.R;

/**
 * Shows how to play, and the recipe and effect of each spell
 */
public class GameInstructionsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instructions);
	}
}
