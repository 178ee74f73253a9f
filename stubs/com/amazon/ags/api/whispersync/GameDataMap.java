// Stand-in for Amazon GameCircle's Whispersync game data: strings by key, made on first use.
package com.amazon.ags.api.whispersync;

import com.amazon.ags.api.whispersync.model.SyncableString;

import java.util.HashMap;
import java.util.Map;

/**
 * Strings stay in this in-process map; nothing reaches GameCircle's cloud.
 */
public class GameDataMap {
	private final Map<String, SyncableString> strings = new HashMap<String, SyncableString>();

	public SyncableString getLatestString(String key) {
		SyncableString value = strings.get(key);
		if (value == null) {
			value = new SyncableString();
			strings.put(key, value);
		}
		return value;
	}

	Map<String, String> values() {
		Map<String, String> copy = new HashMap<String, String>();
		for (Map.Entry<String, SyncableString> entry : strings.entrySet()) {
			copy.put(entry.getKey(), entry.getValue().getValue());
		}
		return copy;
	}
}
