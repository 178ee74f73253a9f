// Stand-in for Amazon GameCircle's response handle: the stand-in's requests complete at once,
// so a callback set on the handle is called with the result straight away.
package com.amazon.ags.api;

public class AGResponseHandle<T> {
	private final T result;

	public AGResponseHandle(T result) {
		this.result = result;
	}

	public void setCallback(AGResponseCallback<T> callback) {
		callback.onComplete(result);
	}
}
