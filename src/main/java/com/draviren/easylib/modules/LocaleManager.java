package com.draviren.easylib.modules;

import com.draviren.easylib.core.ELJCoreHelper;

/**
 * The game's texts, kept as string resources named by their keys.
 */
public class LocaleManager {
	private static LocaleManager instance_;

	public static LocaleManager getInstance() {
		if (instance_ == null) {
			instance_ = new LocaleManager();
		}
		return instance_;
	}

	public String getValueForKey(String key) {
		android.content.Context context = ELJCoreHelper.getContext();
		int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
		return context.getString(id);
	}
}
