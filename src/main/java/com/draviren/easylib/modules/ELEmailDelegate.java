package com.draviren.easylib.modules;

import android.content.Intent;

/**
 * Implemented by the game's activity: shows the e-mail intent that ELHelper builds.
 */
public interface ELEmailDelegate {
	void openEmailDialog(Intent intent);
}
