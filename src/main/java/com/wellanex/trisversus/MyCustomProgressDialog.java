/*
 * Builds an indeterminate progress dialog through the static ctor, which stores a text size for
 * later use. onCreate applies the gesso font and that size to the message view, which can be found
 * only after super.onCreate has built the dialog's layout.
 */
package com.wellanex.trisversus;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Progress dialog whose message shows in the gesso font at the given text size.
 */
public class MyCustomProgressDialog extends ProgressDialog {

	private int dimensione;

	/**
	 * Private, so instances come only from ctor, which sets dimensione before returning.
	 */
	private MyCustomProgressDialog(Context context) {
		super(context);
	}

	public static ProgressDialog ctor(Context context, String messaggio, int dimensione) {
		MyCustomProgressDialog dialog = new MyCustomProgressDialog(context);
		dialog.dimensione = dimensione;
		dialog.setIndeterminate(true);
		dialog.setMessage(messaggio);
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView messaggio = (TextView) findViewById(android.R.id.message);
		messaggio.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/gesso.ttf"));
		messaggio.setTextSize(dimensione);
	}
}
