/*
 * Lists the past matches of the player named by the intent's nik extra. onCreate styles the action
 * bar, shows a progress dialog and starts CercaPartite, which posts the username and MatchId to
 * the server's history.php and keeps the raw reply. On the UI thread, onPostExecute then shows
 * either a connection-error toast or the rows parsed from the reply's partita array through
 * CustomAdapter. The fallito flag carries the outcome from the background step to onPostExecute.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class history extends ActionBarActivity  {

	static String classe;
	CustomAdapter adapter;
	public ArrayList<ListModel> CustomListViewValuesArr = new ArrayList<ListModel>();
	String personName;
    String avv;
    String MatchId;
    /**
     * 1 means the HTTP request returned a body and 0 means it threw; doInBackground sets it and
     * onPostExecute reads it.
     */
    int fallito=0;
    String nick;
    ListView list;
    ProgressDialog progressDialog;
    String vincitore;
    String giocatore1;
    String giocatore2;
    String motivo;
    /**
     * Raw server reply, kept unchanged because this is the copy that gets parsed as JSON.
     */
    private String jsonResult;
    String response2;
    String reverseString;
    int esco = 0;
    
    
protected void onCreate(Bundle savedInstanceState) {

super.onCreate(savedInstanceState);

setContentView(R.layout.activity_custom_list_view_android_example);

ActionBar actionBar = getSupportActionBar();
actionBar.setDisplayShowHomeEnabled(false);
actionBar.setDisplayShowTitleEnabled(false);
LayoutInflater mInflater = LayoutInflater.from(this);


View mCustomView = mInflater.inflate(R.layout.gamemenubar, null);
TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.text);
Typeface typeFacex = Typeface.createFromAsset(getAssets(), "fonts/gesso.ttf");
mTitleTextView.setTypeface(typeFacex);


RelativeLayout ll = (RelativeLayout) mCustomView.findViewById(R.id.lay);

//sfondo casuale della barra
Random r = new Random();
// nextInt(4) yields 0 to 3, so exactly one of the four drawables is chosen.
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

actionBar.setCustomView(mCustomView);
actionBar.setDisplayShowCustomEnabled(true);
  Intent intent = getIntent();
  nick = intent.getStringExtra("nik");//<<------------------------------Recupero la mia var username
       
  progressDialog = MyCustomProgressDialog.ctor(this,"Searching...",30);
  progressDialog.show();
  progressDialog.setTitle("Searching");
  
  // No arguments are passed; the task reads nick and MatchId from the fields instead.
  new CercaPartite().execute();//Thread che cerca lo storico delle partite
  //mentre tento di fare tutto ciò appare il progress dialog
  
}

private class CercaPartite extends AsyncTask<String, Void, String>{	
	
	
    @Override
    protected String doInBackground(String... params) {
   	 // Set to 1 before the request and reset to 0 only in the catch blocks, so any reply body
   	 // counts as success.
   	 fallito = 1;
   	 
   	 classe="history";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(MainActivity.SERVER + "history.php");

        try {
        	List<NameValuePair> nameValuePairs =new ArrayList<NameValuePair>(2);
      
        	Log.d("MatchId"," MatchId: "+MatchId+ " user: "+nick);
            nameValuePairs.add(new BasicNameValuePair("username", nick));//Valore che passo come POST
            nameValuePairs.add(new BasicNameValuePair("MatchId", MatchId));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
             
            //Ottengo la risposta dal server
            response2 = httpclient.execute(httppost, responseHandler);
            jsonResult = response2;
            Log.d("MOSSA"," PRIMA: "+response2);
            Log.d("MATCHRESPONSE","PRIMA: "+response2);
            //Pulisco la response da spazi e punti
            response2 = response2.replace(" ", "");
            response2 = response2.replace(".", "");
            response2 = response2.trim();
            Log.d("MATCHRESPONSE","SECONDA: "+response2);
          return null;

         
                         
        } catch(ClientProtocolException e) {
            fallito = 0;
           

        } catch(IOException e) {
            fallito = 0;
        }
		return null;
    }

	@Override
    protected void onPostExecute(String result) {
        Log.d("CONNEX","COONEX "+fallito+" "+motivo);
        if(fallito==1){
        	progressDialog.dismiss();
        	final history CustomListView = history.this;
            Resources res =getResources(); 
            list = ( ListView )findViewById( R.id.list );
            /**************** Create Custom Adapter *********/
            adapter=new CustomAdapter(history.this, CustomListView, CustomListViewValuesArr,res);
            list.setAdapter( adapter );
        	try{
                //Creiamo l'oggetto JSON dalla Stringa
                JSONObject jobj = new JSONObject(jsonResult);
                
                // Expects a top-level object holding a partita array. A missing key or bad JSON
                // throws JSONException, which is caught below and keeps any rows already added.
                JSONArray jArray = jobj.getJSONArray("partita");
     
                //Andiamo a parsare il json e a ricercare all'interno delle quadre 
                //i dati di ogni partita
               for( int g=0; g < jArray.length(); g++ ){
                JSONObject jChildNode = jArray.getJSONObject(g);
                     // optString returns an empty string for a missing key, so a row is still made
                     // for an incomplete match.
                     vincitore = jChildNode.optString("vincitore");
                     giocatore1 = jChildNode.optString("user1");
                     giocatore2 = jChildNode.optString("user2");
                     
               ListModel sched = new ListModel();
               // The first player goes in the name field, the second in the url field, the winner
               // in visto and the viewing player's nick in eta.
               sched.setCompanyName(giocatore1);
               sched.setUrl(giocatore2);
               sched.setVisto(vincitore);
               sched.setEta(nick);
               
               CustomListViewValuesArr.add( sched );
                }
     
                } catch(JSONException e){
                }
                  // Logs only the last match parsed; the values stay null when the array is empty.
                  Log.d("LISTAPARTITA","Vincitore: "+vincitore+ " gioc1: "+giocatore1+" GIOC2: "+giocatore2);
                 
        }
  
        else{
        	progressDialog.dismiss();
        	Toast.makeText(history.this, "Spiacente problemi di connessione!!!", Toast.LENGTH_LONG).show();
        fallito = 0;
        }
        
    }
}
public void onItemClick(int mPosition){
	ListModel tempValues = CustomListViewValuesArr.get(mPosition);

}

}
