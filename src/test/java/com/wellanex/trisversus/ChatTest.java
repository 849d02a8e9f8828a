/*
 * Tests the chat list and the bubble screen against a live XMPP server, with the other player
 * logged in on a separate Smack connection that queues every chat message it gets. One test goes
 * from login through the game menu to the contact list, checks presence colours, exchanges
 * messages both ways and checks that both screens close their connections. The other checks the
 * failure toast for an unknown user, and that a message typed before any connection still shows.
 */
package com.wellanex.trisversus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Needs the chat server of stubs/prosody running with the players anna and bruno. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends Prova {

	XMPPConnection bruno;
	/**
	 * Filled from Smack's listener thread; the blocking queue lets the test thread wait with a
	 * timeout.
	 */
	LinkedBlockingQueue<Message> ricevuti = new LinkedBlockingQueue<Message>();

	/** The other player comes online, from another device. */
	void brunoEntra() throws Exception {
		bruno = new XMPPTCPConnection(new ConnectionConfiguration("chat.example", 5222, "chatserver"));
		bruno.connect();
		// Registered before login so it is in place as soon as the session starts; the filter lets
		// only chat messages reach the cast to Message.
		bruno.addPacketListener(new PacketListener() {
			public void processPacket(Packet packet) {
				ricevuti.add((Message) packet);
			}
		}, new MessageTypeFilter(Message.Type.chat));
		bruno.login("bruno", "bruno");
	}

	@After
	public void brunoEsce() throws Exception {
		if (bruno != null) {
			bruno.disconnect();
		}
	}

	void brunoScrive(String testo) throws Exception {
		Message messaggio = new Message("anna@chatserver", Message.Type.chat);
		messaggio.setBody(testo);
		bruno.sendPacket(messaggio);
	}

	/** The screen that da starts, set up. */
	static <T extends android.app.Activity> ActivityController<T> schermo(android.app.Activity da, Class<T> classe) {
		return Robolectric.buildActivity(classe, shadowOf(da).getNextStartedActivity()).setup();
	}

	/** Lets the background log in, and the server tell who is there, before the screen goes on. */
	static void entrato(Supplier<XMPPConnection> connessione) throws Exception {
		// A 20-second limit is checked on each 50 ms poll, so a login that never completes fails
		// with "no login" rather than hanging.
		long fine = System.currentTimeMillis() + 20000;
		while (connessione.get() == null || !connessione.get().isAuthenticated()) {
			assertTrue("no login", System.currentTimeMillis() < fine);
			Thread.sleep(50);
		}
		// The fixed pause gives the server time to send presence; idling the main looper then runs
		// what the background posted to it.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Looks only at rows currently laid out as children, and returns null when no row's text
	 * matches exactly.
	 */
	static View contatto(ListView lista, String nome) {
		for (int i = 0; i < lista.getChildCount(); i++) {
			if (((TextView) lista.getChildAt(i).findViewById(R.id.text)).getText().toString().equals(nome)) {
				return lista.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Uses the other player's row; it returns null while that row is absent, which the callers'
	 * waits rely on.
	 */
	static TextView testo(ListView lista, int id) {
		View riga = contatto(lista, "bruno@chatserver");
		return riga == null ? null : (TextView) riga.findViewById(id);
	}

	@Test
	public void annaVedeBrunoPresenteEChiacchieranoAFumetti() throws Exception {
		register.posta("register.php", "username", "anna", "password", "anna");
		login entrata = AccessoTest.invia(login.class, "anna", "anna");
		gamemenu menu = apre(entrata, gamemenu.class);
		menu.findViewById(R.id.button3).performClick();
		chat conversa = apre(menu, chat.class);
		entrato(() -> conversa.connection);
		ListView lista = (ListView) conversa.findViewById(R.id.listchat);
		aspetta(() -> lista != null && contatto(lista, "bruno@chatserver") != null);
		// Grey while the other player is offline; the same row turns green, 0xFF04B404, once they
		// sign in.
		assertEquals(0xFFA4A4A4, testo(lista, R.id.text).getCurrentTextColor());

		brunoEntra();
		brunoScrive("ciao anna");
		aspetta(() -> testo(lista, R.id.text1) != null && testo(lista, R.id.text1).getText().toString().equals("ciao anna"));
		assertEquals(0xFF04B404, testo(lista, R.id.text).getCurrentTextColor());

		contatto(lista, "bruno@chatserver").performClick();
		ActivityController<ChatBubbleActivity> fumetto = schermo(conversa, ChatBubbleActivity.class);
		ChatBubbleActivity bolle = fumetto.get();
		entrato(() -> bolle.connection);
		((EditText) bolle.findViewById(R.id.chatText)).setText("ciao bruno");
		bolle.findViewById(R.id.buttonSend).performClick();
		Message arrivato = ricevuti.poll(10, TimeUnit.SECONDS);
		assertNotNull(arrivato);
		assertEquals("ciao bruno", arrivato.getBody());
		// The sender is the full address with a resource part, unlike the bare address brunoScrive
		// writes to.
		assertEquals("anna@chatserver/Smack", arrivato.getFrom());

		// two answers, both arrived before the screen shows the first
		brunoScrive("come va?");
		brunoScrive("tutto bene?");
		long fine = System.currentTimeMillis() + 10000;
		// Waits in real time, up to 10 seconds, until the static body holds the second reply, so
		// both replies have reached the app before the main looper is idled.
		while (!"tutto bene?".equals(ChatBubbleActivity.body) && System.currentTimeMillis() < fine) {
			Thread.sleep(20);
		}
		ListView fumetti = (ListView) bolle.findViewById(R.id.listView1);
		// Three rows: the message typed here at 0, then the two replies at 1 and 2 in arrival
		// order.
		aspetta(() -> fumetti.getAdapter().getCount() == 3);
		LinearLayout mio = (LinearLayout) fumetti.getAdapter().getView(0, null, fumetti);
		LinearLayout suo = (LinearLayout) fumetti.getAdapter().getView(1, null, fumetti);
		assertEquals("come va?", ((TextView) suo.findViewById(R.id.singleMessage)).getText().toString());
		assertEquals("tutto bene?", ((ChatMessage) fumetti.getAdapter().getItem(2)).message);
		// Masked so that only horizontal gravity is compared.
		assertEquals(Gravity.RIGHT, mio.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(Gravity.LEFT, suo.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

		bolle.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(bolle.isFinishing());
		// Destroy is driven by hand before the connection is checked as closed.
		fumetto.pause().stop().destroy();
		assertFalse(bolle.connection.isConnected());

		// back on the list, bruno, online since before it opened, shows present
		ActivityController<chat> elenco = schermo(bolle, chat.class);
		chat ancora = elenco.get();
		assertEquals("anna", ancora.getIntent().getStringExtra("username"));
		entrato(() -> ancora.connection);
		ListView nuova = (ListView) ancora.findViewById(R.id.listchat);
		aspetta(() -> contatto(nuova, "bruno@chatserver") != null);
		assertEquals(0xFF04B404, testo(nuova, R.id.text).getCurrentTextColor());
		elenco.pause().stop().destroy();
		assertFalse(ancora.connection.isConnected());
	}

	@Test
	public void senzaConnessioneLaChatLoDiceENonSiFerma() throws Exception {
		// a player the chat server does not know
		chat conversa = Robolectric.buildActivity(chat.class,
				new Intent().putExtra("username", "zeno").putExtra("password", "zeno")).setup().get();
		aspetta(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Spiacente problemi di connessione!!!", ShadowToast.getTextOfLatestToast());
		assertFalse(conversa.progressDialog.isShowing());

		// a message sent before the chat screen has its connection still shows
		ShadowPausedAsyncTask.overrideExecutor(compito -> {
		});
		ChatBubbleActivity bolle = Robolectric.buildActivity(ChatBubbleActivity.class, new Intent()
				.putExtra("persona", "bruno@chatserver").putExtra("username", "anna").putExtra("password", "anna")).setup().get();
		((EditText) bolle.findViewById(R.id.chatText)).setText("ciao");
		bolle.findViewById(R.id.buttonSend).performClick();
		assertEquals(1, ((ListView) bolle.findViewById(R.id.listView1)).getAdapter().getCount());
	}
}
