// Stand-in for Amazon GameCircle's response callback (the SDK is not served).
package com.amazon.ags.api;

public interface AGResponseCallback<T> {
	void onComplete(T result);
}
