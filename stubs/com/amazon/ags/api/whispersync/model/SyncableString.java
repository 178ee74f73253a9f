// Stand-in for Amazon GameCircle's syncable string: its text is its value.
package com.amazon.ags.api.whispersync.model;

public class SyncableString {
	private String value;

	public void set(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
