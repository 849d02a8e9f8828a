package com.wellanex.trisversus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What the tests share: the game server stand-in, started once per JVM on a free port of
 * 127.0.0.1 before the app reads its address, behind a front that notes each request; the app's
 * sound; and a host clock that runs on.
 */
public abstract class Prova {

	/** Each request that reached the game server: its page, a space, its form. */
	static final List<String> richieste = new CopyOnWriteArrayList<String>();

	static {
		if (System.getProperty("trisversus.server") == null) {
			try {
				String gioco = "http://127.0.0.1:" + tris.GameServer.start(0).getAddress().getPort();
				HttpServer davanti = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				davanti.createContext("/", scambio -> {
					byte[] form = scambio.getRequestBody().readAllBytes();
					richieste.add(scambio.getRequestURI() + " " + new String(form, StandardCharsets.UTF_8));
					HttpURLConnection inoltro = (HttpURLConnection) new URL(gioco + scambio.getRequestURI()).openConnection();
					if (form.length > 0) {
						inoltro.setDoOutput(true);
						inoltro.getOutputStream().write(form);
					}
					int codice = inoltro.getResponseCode();
					try (InputStream risposta = codice < 400 ? inoltro.getInputStream() : inoltro.getErrorStream()) {
						byte[] dati = risposta.readAllBytes();
						scambio.sendResponseHeaders(codice, dati.length);
						scambio.getResponseBody().write(dati);
					}
					scambio.close();
				});
				davanti.start();
				System.setProperty("trisversus.server", "http://127.0.0.1:" + davanti.getAddress().getPort() + "/tris/");
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** How many requests reached page with a form that holds campi. */
	static long richieste(String pagina, String campi) {
		return richieste.stream().filter(r -> r.startsWith("/tris/" + pagina + " ") && r.contains(campi)).count();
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
