/*
 * Shows the signed-in player's XMPP contacts as a list with each contact's online state and the
 * last chat message received, and opens a conversation when a row is picked. onCreate styles the
 * action bar and starts the Connection task with the username and password from the starting
 * intent. That task connects over TLS, logs in, announces availability and returns a result code.
 * On success, onPostExecute fills CustomListViewValuesArr from the roster and binds it to the list
 * through ChatCustomAdapter. Chat messages reach packet listeners, which store the message in the
 * static body and from fields and rebuild the same list on the UI thread.
 */
package com.wellanex.trisversus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.duenndns.ssl.MemorizingTrustManager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.SmackException.NoResponseException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.SmackException.NotLoggedInException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Presence.Mode;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

public class chat extends ActionBarActivity{

	/**
	 * Shown in onCreate and dismissed by onPostExecute on both its failure path and its success
	 * path.
	 */
	ProgressDialog progressDialog;
	/**
	 * Built by Connection.doInBackground and handed to the XMPP connection through conConfig.
	 */
	SSLContext sc;
	ConnectionConfiguration conConfig;
	/**
	 * Stays 0 until a message listener has rebuilt the list once, then is 1; the listeners clear
	 * the old rows only when it is not 0.
	 */
	int firsttime=0;
	/**
	 * Assigned on the UI thread when the roster is shown; list stays null until then, and
	 * onPostExecute checks that before clearing.
	 */
	ChatCustomAdapter adapter;
	ListView list;
	
	String username;
	String password;
	/**
	 * Text and full sender address of the latest chat message. Being static, they outlive this
	 * activity instance, and each rebuild reads them back.
	 */
	static String body;
	static String from;
	private ProgressDialog dialog = null;

     /**
      * Created in the background task, then shared by the listeners, onPostExecute and onDestroy.
      */
     XMPPConnection connection;     
     Timer myTimer = new Timer();  
     /**
      * Backing rows for the adapter, cleared and refilled on rebuilds; onItemClick indexes it by
      * row position, so its order must match the list.
      */
     public ArrayList<ListModel> CustomListViewValuesArr = new ArrayList<ListModel>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat);
        classe = "chat";
        // The credentials come from the starting intent and are passed on to the task and to the
        // conversation screen.
        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        password = intent.getStringExtra("password");
        ActionBar actionBar = getSupportActionBar();
        Log.d("CREDENZIALI", username);
        
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        
        // Stays up until onPostExecute has a result.
        progressDialog = MyCustomProgressDialog.ctor(this,"Creating Chat list...",30);
        progressDialog.show();

         
        View mCustomView = mInflater.inflate(R.layout.gamemenubar, null);
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.text);
        Typeface typeFacex = Typeface.createFromAsset(getAssets(), "fonts/gesso.ttf");
        mTitleTextView.setTypeface(typeFacex);
        
        
        RelativeLayout ll = (RelativeLayout) mCustomView.findViewById(R.id.lay);
        
        //sfondo casuale della barra
        Random r = new Random();
		// nextInt(4) yields 0 to 3, so numcasuale is 1 to 4 and exactly one of the four branches
		// below sets the bar's drawable.
		int numcasuale = r.nextInt(4)+1;
		
		if (numcasuale==1){
			ll.setBackgroundResource(R.drawable.sodial);

		} else if (numcasuale==2){
			
			ll.setBackgroundResource(R.drawable.sodial2);

		} else if (numcasuale==3){
			
			ll.setBackgroundResource(R.drawable.sodial3);

		} else if (numcasuale==4){			
				ll.setBackgroundResource(R.drawable.sodial4);
		}

        // The title and home icon were turned off above, so this custom view fills the bar.
        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);
        //recupero lista amici
        Connection conn = new Connection();
    
        // execute runs doInBackground off the UI thread with params[0] as the username and
        // params[1] as the password; onPostExecute then runs on the UI thread.
        conn.execute(username, password);
       
    }

    private class Connection extends AsyncTask<String, Void, Integer> {
        /**
         * Codes returned by doInBackground; any value other than SUCCESS makes onPostExecute
         * dismiss the dialog, show a connection-error toast and stop.
         */
        private static final int CONNECTION_FAILURE = 0;
        private static final int LOGIN_FAILURE = 1;
        private static final int SUCCESS = 2;

        @Override
        protected Integer doInBackground(String... params) {
            // Smack's Android support is set up before any configuration or connection object is
            // made.
            SmackAndroid.init(getApplicationContext());
            conConfig = new ConnectionConfiguration("chat.example",5222,"chatserver");
            // Sets the key-store file that the memorizing trust manager uses, before that manager
            // is constructed.
            MemorizingTrustManager.setKeyStoreFile("private","sslkeys.bks");
            try{
                sc = SSLContext.getInstance("TLS");
                MemorizingTrustManager mtm = new MemorizingTrustManager(chat.this);
                // The TLS context accepts server certificates through the memorizing trust
                // manager, which is bound to this activity; the hostname check below wraps the
                // strict verifier with the same manager.
                sc.init(null,new X509TrustManager[]{mtm},new SecureRandom());
                conConfig.setCustomSSLContext(sc);
                conConfig.setHostnameVerifier(mtm.wrapHostnameVerifier(new StrictHostnameVerifier()));
                connection = new XMPPTCPConnection(conConfig);
            }catch(Exception e){
                Log.d("AppName", "ERROR" + e.toString());
            }

            try {
                connection.connect();
                Log.d("AppName","CONNECTED TO "+connection.getHost());
            } catch (Exception ex) {
                Log.d("AppName", "Errore"+ex.getMessage());
                return CONNECTION_FAILURE;
            }
            // Only chat-type messages pass this filter; normal, group and error messages never
            // reach the listener.
            PacketFilter filter = new MessageTypeFilter(Message.Type.chat);
            connection.addPacketListener(new PacketListener() {

                public void processPacket(Packet packet) {
                    // The filter passes only Message packets, so the cast holds.
                    Message message = (Message) packet;
                    body = message.getBody();
                    from = message.getFrom();
                    Log.d("USERB","BAH "+body);
                    // the server round trip runs here, on Smack's thread, not on the UI thread
                    final Roster roster = connection.getRoster();
                    try {
                        roster.createEntry(username, username, null);
                    } catch (NotLoggedInException e) {
                        e.printStackTrace();
                    } catch (NoResponseException e) {
                        e.printStackTrace();
                    } catch (XMPPErrorException e) {
                        e.printStackTrace();
                    } catch (NotConnectedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            //<<< pulisco la listView prima di scriverci dentro
                            if(firsttime!=0){
                            	list.invalidateViews();
                            	list.destroyDrawingCache();
                            	list.setVisibility(View.INVISIBLE);
                            	list.setAdapter(null);
                            	adapter.notifyDataSetChanged();
                            	list.setVisibility(View.VISIBLE);
                            	CustomListViewValuesArr.clear();
                            }
                            firsttime=1;
                            Collection<RosterEntry> entries = roster.getEntries();
                        	Log.d("USERA","START"+entries.size());
                        	final chat CustomListView = chat.this;
                            Resources res =getResources(); 
                            // The list is looked up again here because this listener can run
                            // before onPostExecute has set list.
                            list = ( ListView )findViewById(R.id.listchat);
                            adapter = new ChatCustomAdapter( chat.this, CustomListView, CustomListViewValuesArr,res );
                            list.setAdapter( adapter );
                            
                            Iterator i=entries.iterator();
                            while(i.hasNext()){
                            	RosterEntry r= (RosterEntry) i.next();
                            	// Presence is looked up by the bare contact address;
                            	// retrieveState_mode then maps it to a number.
                            	Presence availability = roster.getPresence(r.getUser().toString());
                            	availability.getMode();
                            			// retrieveState_mode returns 1 only for an available
                            			// contact whose mode is not dnd, away or xa; for example,
                            			// Mode.away returns 2 and the row shows assente.
                            			int ciccio = retrieveState_mode(availability.getMode(), availability.isAvailable());
                            	ListModel sched = new ListModel();
                            	// Leaves out the player's own account and two fixed account names,
                            	// so only other contacts become rows.
                            	if(!r.getUser().toString().equals(username) &&!r.getUser().toString().equals("trisversus") && !r.getUser().toString().equals("devuser")){
                            	/******* Firstly take data in model object ******/
                            	sched.setCompanyName(r.getUser().toString());
                            	if(ciccio==1)
                            		sched.setEta("presente");
                            	else
                            		sched.setEta("assente");
                            	Log.d("USERA",r.getUser().toString()+" MODE: "+ciccio+" Message: "+body+" da "+from);
                            	// from carries a resource part. For example, a roster user
                            	// player@server matches only when the message came from
                            	// player@server/Smack, and only then does that row show the
                            	// message text.
                            	if(from.equals(r.getUser().toString()+"/Smack")){
                            		sched.setVisto(body);                            	
                            	}
                            	Log.d("USERA",r.getUser().toString()+" MODE: "+ciccio);
                            	/******** Take Model Object in ArrayList **********/
                            	CustomListViewValuesArr.add( sched );
                            	}
                            }

                            res =getResources(); 
                            // The adapter is built again over the now-filled list and notified, so
                            // the view redraws with the new rows.
                            adapter = new ChatCustomAdapter( chat.this, CustomListView, CustomListViewValuesArr,res );
                            list.setAdapter( adapter );
                            adapter.notifyDataSetChanged();
                            Log.d("MEXAGE","mEX: "+body+ " "+from);

                        }
                    });
                }
            }, filter);
            // The roster is made before login, so the presences that the server sends at login reach it.
            Roster roster = connection.getRoster();
            try {
                // Logs in with the credentials passed to execute; any failure here, including a
                // null message in the log call, ends the task with LOGIN_FAILURE.
                connection.login(params[0],params[1]);
                Log.d("AppName","LOGGED IN AS "+connection.getUser());
                // Sends an available presence so that contacts see this player online.
                Presence presence = new Presence(Presence.Type.available);
                connection.sendPacket(presence);
            } catch (Exception ex) {
                Log.d("AppName",ex.getMessage());
                return LOGIN_FAILURE;
            }
            try {
                // Adds the player's own address to the roster, using the username as its name and
                // no groups; failures are only printed, so the task still returns SUCCESS.
                roster.createEntry(username, username, null);
            } catch (NotLoggedInException e) {
                e.printStackTrace();
            } catch (NoResponseException e) {
                e.printStackTrace();
            } catch (XMPPErrorException e) {
                e.printStackTrace();
            } catch (NotConnectedException e) {
                e.printStackTrace();
            }
            return SUCCESS;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result != SUCCESS) {
                progressDialog.dismiss();
                Toast.makeText(chat.this, "Spiacente problemi di connessione!!!", Toast.LENGTH_LONG).show();
                return;
            }
        	//<<< pulisco la listView prima di scriverci dentro
            if(list!=null){
            	list.invalidateViews();
            	list.destroyDrawingCache();
            	list.setVisibility(View.INVISIBLE);
            	list.setAdapter(null);
            	adapter.notifyDataSetChanged();
            	list.setVisibility(View.VISIBLE);
            	CustomListViewValuesArr.clear();
            }
            
            // The roster was attached before login, so it already holds the presences sent at
            // login.
            Roster roster = connection.getRoster();
            Collection<RosterEntry> entries = roster.getEntries();
        	Log.d("USERA","START"+entries.size());
        	final chat CustomListView = chat.this;
            Resources res =getResources(); 
            list = ( ListView )findViewById(R.id.listchat);
            adapter=new ChatCustomAdapter(chat.this, CustomListView, CustomListViewValuesArr,res);
            list.setAdapter( adapter );
            Iterator i=entries.iterator();
            while(i.hasNext()){
            	RosterEntry r= (RosterEntry) i.next();
            	Presence availability = roster.getPresence(r.getUser().toString());
            	availability.getMode();
            	Log.d("NOMI",r.getUser().toString());
            			int ciccio = retrieveState_mode(availability.getMode(), availability.isAvailable());
            	ListModel sched = new ListModel();
            	if(!r.getUser().toString().equals(username) && !r.getUser().toString().equals("trisversus") && !r.getUser().toString().equals("devuser")){
            	/******* Firstly take data in model object ******/
            	sched.setCompanyName(r.getUser().toString());
            	if(ciccio==1)
            		sched.setEta("presente");
            	else
            		sched.setEta("assente");
            	  String s = r.getUser().toString();
            	Log.d("USERA",s+" MODE: "+ciccio);
            	/******** Take Model Object in ArrayList **********/
            	CustomListViewValuesArr.add( sched );
            	}
            }
            res =getResources(); 
            adapter=new ChatCustomAdapter(chat.this, CustomListView, CustomListViewValuesArr,res);
            list.setAdapter( adapter );
            adapter.notifyDataSetChanged();
            // The dialog closes only after the list has been filled.
            progressDialog.dismiss();
            PacketFilter filter = new MessageTypeFilter(Message.Type.chat);
            // Registered here on the UI thread after list and adapter exist, so its rebuild uses
            // list directly without looking it up.
            connection.addPacketListener(new PacketListener() {

                public void processPacket(Packet packet) {
                	
                    Message message = (Message) packet;
                    body = message.getBody();
                    from = message.getFrom();
                    Log.d("USERB","BAH "+body);
                    // the server round trip runs here, on Smack's thread, not on the UI thread
                    final Roster roster = connection.getRoster();
                    try {
                        roster.createEntry(username, username, null);
                    } catch (NotLoggedInException e) {
                        e.printStackTrace();
                    } catch (NoResponseException e) {
                        e.printStackTrace();
                    } catch (XMPPErrorException e) {
                        e.printStackTrace();
                    } catch (NotConnectedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                          //<<< pulisco la listView prima di scriverci dentro
                            if(firsttime!=0){
                            list.invalidateViews();
                        	list.destroyDrawingCache();
                        	list.setVisibility(View.INVISIBLE);
                        	list.setAdapter(null);
                        	adapter.notifyDataSetChanged();
                        	list.setVisibility(View.VISIBLE);
                        	CustomListViewValuesArr.clear();
                            }
                        	firsttime=1;
                            Collection<RosterEntry> entries = roster.getEntries();
                        	Log.d("USERA","START"+entries.size());
                        	final chat CustomListView = chat.this;
                            Resources res =getResources(); 
                            adapter = new ChatCustomAdapter( chat.this, CustomListView, CustomListViewValuesArr,res );
                            list.setAdapter( adapter );

                            Iterator i=entries.iterator();
                            while(i.hasNext()){
                            	RosterEntry r= (RosterEntry) i.next();
                            	Presence availability = roster.getPresence(r.getUser().toString());
                            	availability.getMode();
                            			int ciccio = retrieveState_mode(availability.getMode(), availability.isAvailable());
                            	ListModel sched = new ListModel();
                            	if(!r.getUser().toString().equals(username) &&!r.getUser().toString().equals("trisversus") && !r.getUser().toString().equals("devuser")){
                            	/******* Firstly take data in model object ******/
                            	sched.setCompanyName(r.getUser().toString());
                            	if(ciccio==1)
                            		sched.setEta("presente");
                            	else
                            		sched.setEta("assente");
                            	Log.d("USERA",r.getUser().toString()+" MODE: "+ciccio+" Message: "+body+" da "+from);
                            	if(from.equals(r.getUser().toString()+"/Smack")){
                            		sched.setVisto(body);                            	
                            	}
                            	Log.d("USERA",r.getUser().toString()+" MODE: "+ciccio);
                            	/******** Take Model Object in ArrayList **********/
                            	CustomListViewValuesArr.add( sched );
                            	}
                            }

                            res =getResources(); 
                            adapter = new ChatCustomAdapter( chat.this, CustomListView, CustomListViewValuesArr,res );
                            list.setAdapter( adapter );
                            adapter.notifyDataSetChanged();
                            Log.d("MEXAGE","mEX: "+body+ " "+from);
                        }
                    });
                }
            }, filter);

        }
    }

    /**
     * Maps a presence mode to a number: dnd gives 3, away or xa gives 2, any other mode gives 1
     * when isOnline is true and 0 otherwise; for example, Mode.dnd with isOnline true gives 3. The
     * callers show only 1 as presente.
     */
    public static int	retrieveState_mode(Mode userMode,
    		boolean isOnline) {

    	int userState = 0;
    	if (userMode == Mode.dnd)
    		userState = 3;
    	else if ((userMode == Mode.away) || (userMode == Mode.xa))
    		userState = 2;
    	else if (isOnline)
    		userState = 1;

    	return userState;
    }
    
    
	
	private class MyTimerTask extends TimerTask{
		
		public void run() {
			Log.d("STARTAGAIN","STARTAGAIN");
			Connection conn = new Connection();
		    conn.execute(username, password);
        }	
		}

	/**
	 * Opens the conversation screen for the contact in row mPosition, passing its address and the
	 * player's credentials.
	 */
	public void onItemClick(int mPosition)
	{
		ListModel tempValues = CustomListViewValuesArr.get(mPosition);
        Intent myIntent = new Intent(getBaseContext(), ChatBubbleActivity.class );
        Log.d("PASSOA","PASSOA "+tempValues.getCompanyName());
        myIntent.putExtra("persona",tempValues.getCompanyName());
        myIntent.putExtra("username", username);
        myIntent.putExtra("password", password);
        startActivityForResult(myIntent, 0);
	}
	static String classe;
	
	// Leaving the screen stops its timer and closes its connection.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		myTimer.cancel();
		if (connection != null) {
			try {
				// Disconnecting an already closed connection throws NotConnectedException, which
				// is only printed here.
				connection.disconnect();
			} catch (NotConnectedException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The back key stops the timer and closes the screen; returning true consumes the event,
	    // so the default back handling does not run as well.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	myTimer.cancel();
	    	finish();
	        return true;
	    } else {
	        return super.onKeyDown(keyCode, event);
	    }
	}
	
}
