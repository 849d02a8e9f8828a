package com.wellanex.trisversus;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Chat's contact list over ListModel items: text shows the contact (getCompanyName) green when
 * present and grey when absent (getEta), beside a square of the same colour; text1 shows the last
 * message from that contact (getVisto).
 */
public class ChatCustomAdapter extends CustomAdapter {

	public ChatCustomAdapter(Context context, Activity a, ArrayList d, Resources resLocal) {
		super(context, a, d, resLocal);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = inflater.inflate(R.layout.tabitem, null);
		TextView contatto = (TextView) vi.findViewById(R.id.text);
		TextView messaggio = (TextView) vi.findViewById(R.id.text1);
		ImageView stato = (ImageView) vi.findViewById(R.id.text2);
		contatto.setTypeface(typeFace);
		messaggio.setTypeface(typeFace);
		if (data.size() <= 0) {
			contatto.setText("No Data");
			return vi;
		}
		ListModel tempValues = (ListModel) data.get(position);
		contatto.setText(tempValues.getCompanyName());
		messaggio.setText(tempValues.getVisto());
		int colore = Color.parseColor(tempValues.getEta().equals("presente") ? "#04B404" : "#A4A4A4");
		contatto.setTextColor(colore);
		stato.setBackgroundColor(colore);
		vi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chat.classe != null && chat.classe.equals("chat")) {
					((chat) activity).onItemClick(position);
				}
			}
		});
		return vi;
	}
}
