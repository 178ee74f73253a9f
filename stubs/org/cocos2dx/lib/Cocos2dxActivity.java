/*
 * Stand-in for the cocos2d-x engine's activity (org.cocos2dx.lib.Cocos2dxActivity). The engine is
 * not rebuilt: this is a plain Activity whose content view is an empty frame, over which the game's
 * Java side adds its views (ads, buttons) with addContentView.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Where the engine's GL surface would be.
		setContentView(new FrameLayout(this));
	}
}
