/*
 * Stand-in for the game engine's player activity, which is not part of this project: Launcher's
 * m_mainclass starts it once the ad flow is over, and it only says that the game would run here.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("The game would run here.");
		setContentView(text);
	}
}
