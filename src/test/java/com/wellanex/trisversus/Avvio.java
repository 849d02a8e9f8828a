package com.wellanex.trisversus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the program on its host here, Robolectric: the manifest's launcher activity, as Android
 * does, then each screen it opens until the main menu, printing each one. Not part of the tests:
 * mvn test -Dtest=Avvio
 */
@RunWith(RobolectricTestRunner.class)
public class Avvio extends Prova {

	@Test
	public void avvia() throws Exception {
		suono();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.wellanex.trisversus");
		while (true) {
			Activity schermo = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			System.out.println(schermo.getClass().getSimpleName());
			if (schermo instanceof MainMenu) {
				return;
			}
			Intent[] aperta = new Intent[1];
			aspetta(() -> (aperta[0] = shadowOf(schermo).getNextStartedActivity()) != null);
			intent = aperta[0];
		}
	}
}
