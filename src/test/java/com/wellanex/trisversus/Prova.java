package com.wellanex.trisversus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What the tests share: the game server stand-in, started once per JVM on a free port of
 * 127.0.0.1 before the app reads its address; the app's sound; and a host clock that runs on.
 */
public abstract class Prova {

	static {
		if (System.getProperty("trisversus.server") == null) {
			try {
				int porta = tris.GameServer.start(0).getAddress().getPort();
				System.setProperty("trisversus.server", "http://127.0.0.1:" + porta + "/tris/");
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Android plays the app's sound; Robolectric needs to be told it is there. */
	static void suono() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.parse("android.resource://com.wellanex.trisversus/" + R.raw.gessok)), new ShadowMediaPlayer.MediaInfo(150, 0));
	}

	/** Runs the main thread, with the host clock moving on by passo each round, until condizione holds. */
	static void aspetta(Duration passo, BooleanSupplier condizione) throws InterruptedException {
		long fine = System.currentTimeMillis() + 30000;
		while (!condizione.getAsBoolean()) {
			assertTrue("waited too long", System.currentTimeMillis() < fine);
			shadowOf(Looper.getMainLooper()).idleFor(passo);
			Thread.sleep(20);
		}
	}

	static void aspetta(BooleanSupplier condizione) throws InterruptedException {
		aspetta(Duration.ZERO, condizione);
	}

	/** Waits for the activity that da starts, and starts it. */
	static <T extends Activity> T apre(Activity da, Class<T> classe) throws InterruptedException {
		Intent[] aperta = new Intent[1];
		aspetta(() -> (aperta[0] = shadowOf(da).getNextStartedActivity()) != null);
		assertTrue(aperta[0].getComponent().getClassName().equals(classe.getName()));
		return Robolectric.buildActivity(classe, aperta[0]).setup().get();
	}
}
