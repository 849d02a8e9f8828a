/*
 * Runs a one-to-one XMPP chat screen with the contact passed in as "persona". onCreate reads
 * persona, username and password from the starting intent, builds the message list and starts the
 * Connection task. On a background thread, that task sets up TLS, connects, logs in and announces
 * presence. Only after a successful login does onPostExecute add a listener that shows persona's
 * incoming chat messages on the UI thread. sendChatMessage and onDestroy use the shared connection
 * field, so text typed before it is set up is shown locally but not sent.
 */
package com.wellanex.trisversus;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import de.duenndns.ssl.MemorizingTrustManager;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

public class ChatBubbleActivity extends Activity {


    private static final String TAG = "ChatActivity";

    private ChatArrayAdapter chatArrayAdapter;
    private ListView listView;
    private EditText chatText;
    private Button buttonSend;
    /**
     * False marks messages typed here; incoming messages use !side, so the adapter can tell the
     * two kinds apart.
     */
    private boolean side = false;
    /**
     * Assigned by the Connection task on its worker thread and read on the UI thread when sending
     * and in onDestroy; it stays null if the TLS setup below throws.
     */
    XMPPConnection connection;
    ConnectionConfiguration conConfig;
    String username;
    String password;
    String persona;
    Intent intent;
    SSLContext sc;
    /**
     * The latest incoming body and sender, shared across instances and logged; the UI thread
     * shows each message from its own packet.
     */
    static String body;
    static String from;
    static String classe;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        persona = intent.getStringExtra("persona");
        username = intent.getStringExtra("username");
        password = intent.getStringExtra("password");
        setContentView(R.layout.activity_chat);
        // onPostExecute runs on the UI thread after onCreate returns, so chatArrayAdapter is
        // already assigned when the listener it adds first uses it.
        new Connection().execute(username, password);
        buttonSend = (Button) findViewById(R.id.buttonSend);
        listView = (ListView) findViewById(R.id.listView1);
        chatArrayAdapter = new ChatArrayAdapter(getApplicationContext(), R.layout.activity_chat_singlemessage);

        listView.setAdapter(chatArrayAdapter);

        chatText = (EditText) findViewById(R.id.chatText);
        chatText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Short-circuit: only a key-down of Enter calls sendChatMessage, which always
                // returns true, so that key is consumed; any other key returns false and reaches
                // the text box as usual.
                return (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER) && sendChatMessage();
            }
        });
        buttonSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                sendChatMessage();
            }
        });

        // Keeps the list pinned to the newest row as items are added.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setAdapter(chatArrayAdapter);

        //to scroll the list view to bottom on data change
        chatArrayAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Selecting the last index scrolls to the newest message; this class only ever
                // adds to the adapter, so the count is at least 1 here and the index is never -1.
                listView.setSelection(chatArrayAdapter.getCount() - 1);
            }
        });
    }


    /**
     * Shows the text on this side first, then sends it as a chat message to persona. The local
     * echo stays even if sending fails, because a not-connected error (also before there is a
     * connection) is only logged. Empty text is sent too.
     */
    private boolean sendChatMessage() {

        // The text is read before it is cleared below; with side false, the bubble is marked as
        // our own.
        chatArrayAdapter.add(new ChatMessage(side, chatText.getText().toString()));


        Message msg = new Message(persona, Message.Type.chat);
        msg.setBody(chatText.getText().toString());
        try {
            if (connection == null) {
                // Routes the not-yet-connected case into the same logging catch as a failed send.
                throw new SmackException.NotConnectedException();
            }
            connection.sendPacket(msg);
        } catch (SmackException.NotConnectedException e) {
            Log.d("MEXAGE", "sended: " + e);
        }
        // The box is cleared whether or not the send succeeded.
        chatText.setText("");
        Log.d("MEXAGE", "sended: " + persona);
        return true;
    }


    /**
     * Result codes returned by doInBackground; onPostExecute listens for messages only on SUCCESS.
     */
    private class Connection extends AsyncTask<String, Void, Integer> {
        private static final int CONNECTION_FAILURE = 0;
        private static final int LOGIN_FAILURE = 1;
        private static final int SUCCESS = 2;



        @Override
        protected Integer doInBackground(String... strings) {


            //initialize the transport driver before doing anything
            SmackAndroid.init(getApplicationContext());
            //Create a connection
            conConfig = new ConnectionConfiguration("chat.example", 5222, "chatserver");

            // Set before the MemorizingTrustManager is constructed below, so the setting is in
            // place when that manager is created.
            MemorizingTrustManager.setKeyStoreFile("private", "sslkeys.bks");
            try {
                sc = SSLContext.getInstance("TLS");
                MemorizingTrustManager mtm = new MemorizingTrustManager(ChatBubbleActivity.this);
                // The context checks certificates only through mtm, which gets this activity as
                // its context, instead of through the platform's default trust managers.
                sc.init(null, new X509TrustManager[]{mtm},
                        new SecureRandom());
                conConfig.setCustomSSLContext(sc);
                // Host names are checked by the strict verifier, wrapped by mtm.
                conConfig.setHostnameVerifier(mtm.wrapHostnameVerifier(new StrictHostnameVerifier()));


                connection = new XMPPTCPConnection(conConfig);
            } catch (Exception e) {
                Log.d("AppName", "ERROR" + e.toString());
            }

            try {
                connection.connect();
                Log.d("AppName", "CONNECTED TO " + connection.getHost());
            } catch (Exception ex) {

                Log.d("AppName", "Errore" + ex.getMessage());
                return CONNECTION_FAILURE;
            }
            try {
                // strings[0] and strings[1] are the username and password passed to execute in
                // onCreate.
                connection.login(strings[0], strings[1]);
                Log.d("AppName", "LOGGED IN AS " + connection.getUser());
                Presence presence = new Presence(Presence.Type.available);
                // Presence goes out only after login succeeded; a failure here also returns
                // LOGIN_FAILURE.
                connection.sendPacket(presence);


            } catch (Exception ex) {

                Log.d("AppName", ex.getMessage());
                return LOGIN_FAILURE;
            }
            return SUCCESS;
        }


        @Override
        protected void onPostExecute(Integer result) {
            // Either failure code returns at once, leaving the screen with no incoming messages
            // and no retry.
            if (result != SUCCESS) {
                return;
            }

            PacketFilter filter = new MessageTypeFilter(Message.Type.chat);


            connection.addPacketListener(new PacketListener() {

                public void processPacket(Packet packet) {


                    // The cast holds because the filter lets through only Message packets of type
                    // chat.
                    final Message message = (Message) packet;
                    body = message.getBody();
                    from = message.getFrom();
                    Log.d("USERC", "BAH " + body + " pErsona " + from);

                    // processPacket runs on a connection thread, not the UI thread, so the adapter
                    // change is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the exact sender address persona plus "/Smack" is shown: with
                            // persona "a@b", "a@b/Smack" matches, while any other resource is
                            // logged above and then dropped.
                            if (message.getFrom().equals(persona + "/Smack")) {
                                // Si aggiunge il messaggio alla lista dei messaggi visualizzati, il metodo add fa riferimento all'adapter costruito per l'occasione
                                chatArrayAdapter.add(new ChatMessage(!side, message.getBody()));
                            }
                        }
                    });


                }
            }, filter);


        }
    }


    // Leaving the screen closes its connection.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Still null when the task never got past setup.
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (SmackException.NotConnectedException e) {
                Log.d("AppName", "Errore" + e.getMessage());
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean risultato = true;
        // Back opens the chat screen with the same credentials and finishes this one, so this
        // screen is not left beneath it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent myIntent = new Intent(getBaseContext(), chat.class);
            myIntent.putExtra("username", username);
            myIntent.putExtra("password", password);
            startActivityForResult(myIntent, 0);
            finish();
        } else {
            risultato = super.onKeyDown(keyCode, event);
        }
        return risultato;

    }

}
