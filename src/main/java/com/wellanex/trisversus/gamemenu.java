/*
 * Shows the game menu: a custom action bar with a randomly picked background and four text buttons
 * in the gesso font, each sent by view id to scelta. Three buttons open a screen at once. Play
 * first posts the username to the game server in a background task, and the match screen starts
 * only if the reply names a match.
 */
package com.wellanex.trisversus;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game menu under the custom bar: Play asks the server for a match and opens it, History, Chat
 * and Tutorial open their screens. The extras "tipo" and "username" say who logged in.
 */
public class gamemenu extends ActionBarActivity {

	String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamemenu);
		username = getIntent().getStringExtra("username");
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/gesso.ttf");

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		View mCustomView = LayoutInflater.from(this).inflate(R.layout.gamemenubar, null);
		((TextView) mCustomView.findViewById(R.id.text)).setTypeface(typeFace);
		RelativeLayout ll = (RelativeLayout) mCustomView.findViewById(R.id.lay);
		int[] sfondi = {R.drawable.sodial, R.drawable.sodial2, R.drawable.sodial3, R.drawable.sodial4};
		// nextInt(4) gives 0 to 3, one index per entry of sfondi, so the bound must follow the
		// array's length.
		ll.setBackgroundResource(sfondi[new Random().nextInt(4)]);
		actionBar.setCustomView(mCustomView);
		actionBar.setDisplayShowCustomEnabled(true);

		int[] voci = {R.id.button1, R.id.button2, R.id.button3, R.id.button4};
		for (int voce : voci) {
			TextView testo = (TextView) findViewById(voce);
			testo.setTypeface(typeFace);
			testo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					scelta(v.getId());
				}
			});
		}
	}

	void scelta(int voce) {
		Intent i = new Intent();
		if (voce == R.id.button1) {
			// Returns before startActivity: onPostExecute starts the match screen later, once the
			// server has answered.
			new NuovaPartita().execute();
			return;
		} else if (voce == R.id.button2) {
			i.setClass(this, history.class);
			i.putExtra("nik", username);
		} else if (voce == R.id.button3) {
			i.setClass(this, chat.class);
			i.putExtra("username", username);
			// The password comes from login's static field, which is null if no login succeeded in
			// this process.
			i.putExtra("password", login.password);
		} else {
			i.setClass(this, tutorial.class);
		}
		startActivity(i);
	}

	private class NuovaPartita extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return register.posta("nuovapartita.php", "username", username);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject partita = new JSONObject(result).getJSONArray("partita").getJSONObject(0);
				Intent i = new Intent();
				i.setClass(gamemenu.this, MainActivity.class);
				i.putExtra("nik", username);
				i.putExtra("MatchId", partita.getString("MatchId"));
				i.putExtra("avve", partita.getString("avve"));
				startActivity(i);
			} catch (JSONException | NullPointerException e) {
				Toast.makeText(gamemenu.this, "Spiacente problemi di connessione!!!", Toast.LENGTH_LONG).show();
			}
		}
	}
}
