/*
 * Plays whole matches between two match screens, each reached by pressing Play on its own game
 * menu so that the game server pairs them. Setup pairs two new names and checks that they share a
 * MatchId. The tests then alternate taps, waiting for the mover's cell to become clickable, and
 * check the end dialogs, the drawables of cells and the moves the server got.
 */
package com.wellanex.trisversus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Two players on two devices press Play, are paired and play through the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PartitaTest extends Prova {

	/**
	 * Board order: 0 to 2 are the top row from the left, and 3 and 4 are the left and centre of
	 * the middle row, as the drawables checked below show.
	 */
	static final int[] CELLE = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
			R.id.button6, R.id.button7, R.id.button8, R.id.button9};

	MainActivity primo;
	MainActivity secondo;

	@Before
	public void abbinati() throws Exception {
		suono();
		// The array's identity hash is fixed within one run but usually differs between runs, so
		// the names change from run to run.
		primo = gioca("primo" + CELLE.hashCode());
		secondo = gioca("secondo" + CELLE.hashCode());
		// Only the player paired second receives the first player's picture path; the first gets
		// an empty string.
		assertEquals("", primo.avve);
		assertEquals("foto/" + primo.nick + ".png", secondo.avve);
		assertEquals(primo.MatchId, secondo.MatchId);
	}

	static MainActivity gioca(String nome) throws Exception {
		Intent intent = new Intent().putExtra("username", nome);
		gamemenu menu = Robolectric.buildActivity(gamemenu.class, intent).setup().get();
		menu.findViewById(R.id.button1).performClick();
		return apre(menu, MainActivity.class);
	}

	/** Waits, as the host clock runs, for chi's turn, and taps the cell. */
	static void mossa(MainActivity chi, int cella) throws Exception {
		ImageView casella = (ImageView) chi.findViewById(CELLE[cella]);
		// Each round moves the host clock on by 500 ms, letting timed work on the main looper run
		// until this player's turn makes the cell clickable.
		aspetta(Duration.ofMillis(500), casella::isClickable);
		casella.performClick();
	}

	static int segno(MainActivity chi, int cella) {
		return shadowOf(((ImageView) chi.findViewById(CELLE[cella])).getDrawable()).getCreatedFromResId();
	}

	/** Waits for the end of chi's match, and checks the message of chi's own dialog. */
	static void fine(MainActivity chi, String messaggio) throws Exception {
		aspetta(Duration.ofMillis(500), () -> chi.esco == 1 && dialogo(chi) != null);
		assertEquals(messaggio, shadowOf(dialogo(chi)).getMessage().toString());
	}

	static AlertDialog dialogo(MainActivity chi) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// ProgressDialog is itself an AlertDialog, so it is excluded. Comparing the base
			// context with chi tells apart the two screens' dialogs in the one shown list.
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog)
					&& ((ContextWrapper) d.getContext()).getBaseContext() == chi) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	@Test
	public void ilPrimoVinceLaRigaInAltoEIlSecondoPerde() throws Exception {
		ImageView avversario = (ImageView) secondo.getSupportActionBar().getCustomView().findViewById(R.id.avv);
		aspetta(() -> shadowOf(avversario.getDrawable()).getCreatedFromResId() != R.drawable.user);
		assertTrue(secondo.progressDialog.isShowing());
		mossa(primo, 0);
		mossa(secondo, 3);
		assertEquals(R.drawable.altosinx, segno(secondo, 0));
		mossa(primo, 1);
		mossa(secondo, 4);
		assertEquals(R.drawable.centrosinx, segno(primo, 3));
		assertEquals(R.drawable.altocentroc, segno(primo, 1));
		mossa(primo, 2);
		fine(primo, "You Win!!!");
		assertEquals(R.drawable.altosincwinh, segno(primo, 0));
		assertEquals(R.drawable.altodescwinh, segno(primo, 2));
		fine(secondo, "You Lose!!!");
		assertEquals(R.drawable.altocentroxwinh, segno(secondo, 1));
		assertEquals(R.drawable.centrocentroc, segno(secondo, 4));
		assertEquals(1, richieste("match.php", "MatchId=" + primo.MatchId + "&mossa=altosin"));
	}

	@Test
	public void unaPartitaSenzaTrisFiniscePari() throws Exception {
		// An even i moves the first player; this order fills the board without three in a line.
		int[] mosse = {0, 1, 2, 4, 3, 5, 7, 6, 8};
		for (int i = 0; i < mosse.length; i++) {
			mossa(i % 2 == 0 ? primo : secondo, mosse[i]);
		}
		fine(primo, "Draw!!!");
		fine(secondo, "Draw!!!");
	}

	@Test
	public void indietroAbbandonaEVinceLAltro() throws Exception {
		mossa(primo, 4);
		aspetta(Duration.ofMillis(500), () -> secondo.findViewById(R.id.button1).isClickable());
		secondo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		aspetta(secondo::isFinishing);
		fine(primo, "You Win!!!");
		assertEquals(R.drawable.centrocentroc, segno(primo, 4));
	}
}
