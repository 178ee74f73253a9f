/*
 * Stand-in for the Muneris SDK's TakeoverResponse (muneris.android.takeover): the loaded takeover.
 * Its built-in view is a dialog named after the event, shown over the event's activity; closing it
 * tells the callback onTakeoverDismiss.
 */
package muneris.android.takeover;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class TakeoverResponse {
	private final TakeoverEvent evt;
	private final TakeoverCallback callback;

	TakeoverResponse(TakeoverEvent evt, TakeoverCallback callback) {
		this.evt = evt;
		this.callback = callback;
	}

	public void showBuiltInView() {
		evt.activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog view = new AlertDialog.Builder(evt.activity)
						.setTitle(evt.getEvent())
						.setPositiveButton(android.R.string.ok, null)
						.create();
				view.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						callback.onTakeoverDismiss(evt);
					}
				});
				view.show();
			}
		});
	}
}
