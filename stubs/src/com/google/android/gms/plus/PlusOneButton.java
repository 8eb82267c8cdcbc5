// Stand-in for Google+'s PlusOneButton: a plain view that keeps the URL and request code it was given.
package com.google.android.gms.plus;

import android.content.Context;
import android.view.View;

public class PlusOneButton extends View {
	private String url;
	private int requestCode;

	public PlusOneButton(Context context) {
		super(context);
	}

	public void initialize(String url, int requestCode) {
		this.url = url;
		this.requestCode = requestCode;
	}
}
