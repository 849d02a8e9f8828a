/*
 * Checks under Robolectric that the splash screen opens the main menu and finishes itself, and
 * that a splash closed early opens nothing.
 */
package com.wellanex.trisversus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends Prova {

	@Test
	public void leFigureDelloSplashPortanoAlMenu() throws Exception {
		suono();
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		MainMenu menu = apre(splash, MainMenu.class);
		assertTrue(splash.isFinishing());
		// After the menu has opened, the splash's num must stand at 32.
		assertEquals(32, splash.num);
		assertEquals("Register", ((TextView) menu.findViewById(R.id.button1)).getText().toString());
	}

	@Test
	public void chiusoPrimaDellaFineNonApreIlMenu() throws Exception {
		suono();
		ActivityController<Splash> avvio = Robolectric.buildActivity(Splash.class).setup();
		// Finishing and then taking the activity through pause, stop and destroy stands for a user
		// who leaves before the splash ends.
		avvio.get().finish();
		avvio.pause().stop().destroy();
		// The four-second real wait, followed by running whatever the main looper has queued,
		// gives any delayed start from the splash time to happen before the check; without it the
		// assertion could pass only because nothing had run yet.
		Thread.sleep(4000);
		shadowOf(avvio.get().getMainLooper()).idle();
		assertNull(shadowOf(avvio.get()).getNextStartedActivity());
	}
}
