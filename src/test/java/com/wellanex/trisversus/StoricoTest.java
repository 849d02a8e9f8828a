/*
 * Checks the match history screen against the game server. partita plays whole matches through
 * HTTP calls, storico opens the history list from the game menu as a given player, and riga checks
 * one row's names, colours and icon. The history only lists matches that are finished and had a
 * second player.
 */
package com.wellanex.trisversus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoricoTest extends Prova {

	/** Pairs a and b on the game server and plays the cells in turn, a first; abbandona makes a leave. */
	static void partita(String a, String b, boolean abbandona, String... celle) throws Exception {
		// The first call leaves a match by a waiting. The second call, by b, joins that match, and
		// the MatchId is read from b's reply.
		register.posta("nuovapartita.php", "username", a);
		String id = new JSONObject(register.posta("nuovapartita.php", "username", b))
				.getJSONArray("partita").getJSONObject(0).getString("MatchId");
		for (int i = 0; i < celle.length; i++) {
			// Even indexes are a's moves and odd indexes are b's, since the server gives the first
			// turn to the player who created the match.
			register.posta("match.php", "username", i % 2 == 0 ? a : b, "MatchId", id, "mossa", celle[i]);
		}
		if (abbandona) {
			// a is the one who leaves, so the server records b as the winner.
			register.posta("abbandona.php", "username", a, "MatchId", id);
		}
	}

	/**
	 * Presses button2 on the game menu to reach the history activity, then waits until the list
	 * has an adapter and at least one row laid out. A player with no matches still gets a No Data
	 * row, so the wait also ends for them.
	 */
	static ListView storico(String nome) throws Exception {
		gamemenu menu = Robolectric.buildActivity(gamemenu.class, new Intent().putExtra("username", nome)).setup().get();
		menu.findViewById(R.id.button2).performClick();
		history storia = apre(menu, history.class);
		ListView lista = (ListView) storia.findViewById(R.id.list);
		aspetta(() -> lista != null && lista.getAdapter() != null && lista.getChildCount() > 0);
		return lista;
	}

	/**
	 * When icona is null the symbol must be hidden. Otherwise it must be visible and drawn from
	 * the drawable resource named icona, which the Robolectric shadow gives back through the
	 * resource id it was created from.
	 */
	static void riga(ListView lista, int posizione, String nome1, int colore1, String nome2, int colore2, String icona) {
		View riga = lista.getChildAt(posizione);
		TextView primo = (TextView) riga.findViewById(R.id.text);
		TextView secondo = (TextView) riga.findViewById(R.id.text1);
		ImageView simbolo = (ImageView) riga.findViewById(R.id.text2);
		assertEquals(nome1, primo.getText().toString());
		assertEquals(colore1, primo.getCurrentTextColor());
		assertEquals(nome2, secondo.getText().toString());
		assertEquals(colore2, secondo.getCurrentTextColor());
		if (icona == null) {
			assertEquals(View.GONE, simbolo.getVisibility());
		} else {
			assertEquals(View.VISIBLE, simbolo.getVisibility());
			assertEquals(icona, lista.getResources().getResourceEntryName(
					shadowOf(simbolo.getDrawable()).getCreatedFromResId()));
		}
	}

	@Test
	public void vittoriaSconfittaEPareggioHannoOgnunoLaSuaRiga() throws Exception {
		// Elena takes altosin, altocen and altodes, the top row, while fabio plays between her
		// moves in the middle row, so she wins.
		partita("elena", "fabio", false, "altosin", "centrosin", "altocen", "centrocentro", "altodes");
		// Elena moves once and then leaves, so fabio wins this one.
		partita("elena", "fabio", true, "centrocentro");
		// These nine moves fill the board. Elena holds cells 0, 2, 3, 7 and 8 counting across the
		// rows, and fabio holds 1, 4, 5 and 6. Neither has three in a line, so the match ends in a
		// draw.
		partita("elena", "fabio", false, "altosin", "altocen", "altodes", "centrocentro", "centrosin",
				"centrodes", "bassocentro", "bassosin", "bassodes");
		ListView lista = storico("elena");
		int verde = Color.parseColor("#04B404");
		int rosso = Color.parseColor("#DF0101");
		int grigio = Color.parseColor("#A4A4A4");
		// Rows come in the order the matches were made. The winner's name is green and the loser's
		// red, with a crown when elena won and a skull when she lost. A draw is grey on both sides
		// and shows no icon.
		assertEquals(3, lista.getChildCount());
		riga(lista, 0, "elena", verde, "fabio", rosso, "corona");
		riga(lista, 1, "elena", rosso, "fabio", verde, "skull");
		riga(lista, 2, "elena", grigio, "fabio", grigio, null);
	}

	@Test
	public void senzaPartiteFiniteNonCeNulla() throws Exception {
		ListView lista = storico("gino");
		assertEquals(1, lista.getChildCount());
		assertEquals("No Data", ((TextView) lista.getChildAt(0).findViewById(R.id.text)).getText().toString());
		// Exactly one history.php call carrying username=gino must have been counted.
		assertEquals(1, richieste("history.php", "username=gino"));
	}
}
