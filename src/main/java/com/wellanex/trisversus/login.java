package com.wellanex.trisversus;

import android.content.Intent;
import android.widget.Toast;

/**
 * Login: posts username and password to login.php; on "ok" it keeps who logged in and how, and
 * opens the game menu. The password is kept for the chat.
 */
public class login extends register {

	static String tipol;
	static String passuser;
	static String password;

	@Override
	String titolo() {
		return "Login";
	}

	@Override
	String pagina() {
		return "login.php";
	}

	@Override
	void risposta(String risposta) {
		if (risposta.equals("ok")) {
			tipol = "normale";
			passuser = nome.getText().toString();
			password = chiave.getText().toString();
			Intent i = new Intent();
			i.setClass(login.this, gamemenu.class);
			i.putExtra("tipo", tipol);
			i.putExtra("username", passuser);
			startActivity(i);
			finish();
		} else {
			Toast.makeText(this, "Wrong username or password", Toast.LENGTH_LONG).show();
		}
	}
}
