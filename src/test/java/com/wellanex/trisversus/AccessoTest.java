/*
 * Drives the register and login screens under Robolectric against the local game server that Prova
 * sets up, typing into the fields and pressing send. One test follows a new player from the main
 * menu through registration and login to the game menu. The other checks that a taken name or a
 * wrong password keeps the screen open with a toast.
 */
package com.wellanex.trisversus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccessoTest extends Prova {

	/**
	 * Serves register and its subclasses, which share the same field ids. It returns once the
	 * reply has shown a toast, started a screen or finished the activity.
	 */
	static <T extends register> T invia(Class<T> schermo, String nome, String chiave) throws Exception {
		T attivita = Robolectric.buildActivity(schermo).setup().get();
		((EditText) attivita.findViewById(R.id.username)).setText(nome);
		((EditText) attivita.findViewById(R.id.password)).setText(chiave);
		// Cleared first so that a toast from an earlier submission cannot end the wait below.
		ShadowToast.reset();
		attivita.findViewById(R.id.invia).performClick();
		aspetta(() -> ShadowToast.getLatestToast() != null || shadowOf(attivita).peekNextStartedActivity() != null
				|| attivita.isFinishing());
		return attivita;
	}

	@Test
	public void unNuovoGiocatoreSiRegistraEntraEArrivaAlMenuDiGioco() throws Exception {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		menu.findViewById(R.id.button1).performClick();
		assertEquals(register.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(invia(register.class, "carla", "segreta").isFinishing());

		gamemenu giochi = apre(invia(login.class, "carla", "segreta"), gamemenu.class);
		Intent intent = giochi.getIntent();
		assertEquals("normale", intent.getStringExtra("tipo"));
		assertEquals("carla", intent.getStringExtra("username"));
		assertEquals("carla", login.passuser);
		assertEquals("segreta", login.password);
	}

	@Test
	public void unNomeGiaPresoOUnaPasswordErrataRestanoSulloSchermo() throws Exception {
		// Registers the name first, so the next registration with it must be refused.
		invia(register.class, "dario", "giusta");
		register ancora = invia(register.class, "dario", "altra");
		assertEquals("Username already taken", ShadowToast.getTextOfLatestToast());
		assertFalse(ancora.isFinishing());

		login entrata = invia(login.class, "dario", "sbagliata");
		assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(entrata).getNextStartedActivity());
		assertFalse(entrata.isFinishing());
	}
}
