/*
 * Stand-in for Google Play services' +1 button (com.google.android.gms.plus.PlusOneButton). Google+
 * is not rebuilt: the button is given the URL it recommends, and a press gives or takes back the
 * user's +1 for it.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public class PlusOneButton extends Button {
	private String url;

	public PlusOneButton(Context context) {
		super(context);
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				setSelected(!isSelected());
				showState();
			}
		});
	}

	/** Makes the button recommend the URL, not yet +1'd. */
	public void initialize(String url) {
		this.url = url;
		setSelected(false);
		showState();
	}

	private void showState() {
		setText(isSelected() ? "+1'd" : "+1");
		setContentDescription((isSelected() ? "+1'd " : "+1 ") + url);
	}
}
