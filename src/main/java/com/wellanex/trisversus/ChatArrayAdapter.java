package com.wellanex.trisversus;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The messages of one chat, each row one bubble: received ones on the left, one's own on the
 * right, each side in its own colour.
 */
public class ChatArrayAdapter extends ArrayAdapter<ChatMessage> {

	private int layout;

	public ChatArrayAdapter(Context context, int layout) {
		super(context, layout);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMessage messaggio = getItem(position);
		LinearLayout riga = (LinearLayout) LayoutInflater.from(getContext()).inflate(layout, parent, false);
		TextView bolla = (TextView) riga.findViewById(R.id.singleMessage);
		bolla.setText(messaggio.message);
		bolla.setBackgroundColor(Color.parseColor(messaggio.left ? "#616161" : "#1565C0"));
		riga.setGravity(messaggio.left ? Gravity.LEFT : Gravity.RIGHT);
		return riga;
	}
}
