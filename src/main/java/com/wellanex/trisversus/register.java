/*
 * Runs a form screen that posts a username and password to a page of the game server and acts on
 * the trimmed reply. Subclasses change the screen through titolo, pagina and risposta, which
 * onCreate, the background task and onPostExecute call; login is one such subclass. posta is
 * static, so other screens use it for their own posts.
 */
package com.wellanex.trisversus;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registration: posts username and password to register.php and shows the answer; on
 * "registrato" it returns to the menu. login reuses this screen with its own page and answer.
 */
public class register extends ActionBarActivity {

	EditText nome;
	EditText chiave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accesso);
		setTitle(titolo());
		nome = (EditText) findViewById(R.id.username);
		chiave = (EditText) findViewById(R.id.password);
		Button invia = (Button) findViewById(R.id.invia);
		invia.setText(titolo());
		invia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both fields are read here on the main thread and passed as params 0 and 1, since
				// the background step must not touch views.
				new Invia().execute(nome.getText().toString(), chiave.getText().toString());
			}
		});
	}

	String titolo() {
		return "Register";
	}

	String pagina() {
		return "register.php";
	}

	void risposta(String risposta) {
		// Any other reply, after trimming, is shown as a taken name.
		if (risposta.equals("registrato")) {
			Toast.makeText(this, "Registered!!!", Toast.LENGTH_LONG).show();
			finish();
		} else {
			Toast.makeText(this, "Username already taken", Toast.LENGTH_LONG).show();
		}
	}

	/** Posts the fields, in pairs of name and value, to a page of the game server; null when it cannot be reached. */
	static String posta(String pagina, String... campi) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(MainActivity.SERVER + pagina);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// campi alternates name and value, so its length must be even; posta("x.php", "username",
		// "u") sends one pair, username=u.
		for (int i = 0; i < campi.length; i += 2) {
			nameValuePairs.add(new BasicNameValuePair(campi[i], campi[i + 1]));
		}
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// BasicResponseHandler throws HttpResponseException, an IOException, for any status of
			// 300 or above, so error replies also return null.
			return httpclient.execute(httppost, new BasicResponseHandler()).trim();
		} catch (IOException e) {
			return null;
		}
	}

	private class Invia extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return posta(pagina(), "username", params[0], "password", params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a real reply reaches risposta, so subclasses never see null.
			if (result == null) {
				Toast.makeText(register.this, "Spiacente problemi di connessione!!!", Toast.LENGTH_LONG).show();
			} else {
				risposta(result);
			}
		}
	}
}
