/*
 * Runs one online match on a three-by-three board against a remote player by polling a server.
 * onCreate builds the action bar and nine image cells, locks them, shows a waiting dialog and
 * starts a JsonReadTask. Each request posts username, MatchId and the current mossa to match.php,
 * and onPostExecute branches on the reply: re-poll after five seconds, highlight a finished line
 * and show a game-over dialog, or unlock empty cells and start a 30-second turn timer. A cell
 * click sends its mossa and locks the board again. Leaving by back key, stop, destroy or timer
 * expiry posts to abbandona.php through Abbandona.
 */
package com.wellanex.trisversus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public class MainActivity extends ActionBarActivity implements AnimationListener {
	
	
	 // the game server's base address: a setting, read once
	 public static final String SERVER = System.getProperty("trisversus.server", "http://203.0.113.10/tris/");
	 /**
	  * Handed to the task by accessWebService, but doInBackground ignores its arguments and builds
	  * the match.php address itself from SERVER.
	  */
	 private String url = SERVER + "match.php";
	 /**
	  * Shared by both task types: set to 1 when a request starts and to 0 when it throws, and
	  * onPostExecute takes its success branch only while it is 1.
	  */
	 int fallito=1;
	 /**
	  * Cell code sent with every request; "vuoto" when no move is pending, set by a click handler
	  * and set back to "vuoto" after a "ricevuta" reply.
	  */
	 String mossa="vuoto";
	 /**
	  * Each of these holds the value of the same-named key in the last element of the "partita"
	  * array; each cell string is compared with "vuoto" and with nick to decide that cell's image
	  * and clickability.
	  */
	 String vincitore;
	 String altosin;
	 String altocen;
	 String altodes;
	 String centrosin;
	 String centrocentro;
	 String centrodes;
	 String bassosin;
	 String bassocentro;
	 String bassodes;
	 ProgressDialog progressDialog;
	 String giocata;
	 /**
	  * Reply with every space and dot removed and then trimmed; onPostExecute compares this form
	  * against the fixed reply words.
	  */
	 String response2;
	 TextView timescore;
	 ImageView vaigo;
	 RelativeLayout tuoturno;
	 Animation animFadein;
	 /**
	  * 0 while the match is live; once it is 1, no retry or poll is scheduled and onStop and
	  * onDestroy no longer send Abbandona.
	  */
	 int esco=0;
	 public static final String APP_THUMBNAIL_PATH_SD_CARD = "thumbnails";
	 public static final String APP_PATH_SD_CARD = "/TrisVersus/";
	 String avve;
	 ImageView button1,button2,button3,button4,button5,button6,button7,button8,button9;
	 /**
	  * Seconds shown in timescore for the current turn; reset to 30 whenever a turn starts.
	  */
	 int countdown;
	 private static final String TAG = "MainActivity";
	/**
	 * Unmodified reply, kept for JSON parsing because the cleanup applied to response2 would also
	 * strip spaces and dots inside values.
	 */
	private String jsonResult;
	/**
	 * Turn timer; every click cancels and nulls it so that onFinish cannot abandon the match after
	 * a move was sent.
	 */
	CountDownTimer waitTimer;
	/**
	 * 1 while a turn is running and 0 once a cell is clicked; the timer's onFinish abandons only
	 * when it is still 1.
	 */
	int timer=0;
	String nick;
	String MatchId;
	MediaPlayer mp;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		 ActionBar actionBar = getSupportActionBar();
		 
		 String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath()+APP_PATH_SD_CARD+APP_THUMBNAIL_PATH_SD_CARD;
		 
		 final Bitmap bmp = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(fullPath+"/profileuser1.png"),100, 100);
			
		 actionBar.setDisplayShowHomeEnabled(false);
		 actionBar.setDisplayShowTitleEnabled(false);
		 
		 View mCustomView = LayoutInflater.from(this).inflate(R.layout.customaction, null);
		 final TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.text);
		 ImageView you=(ImageView)mCustomView.findViewById(R.id.you);
		 ImageView avv=(ImageView)mCustomView.findViewById(R.id.avv);
		 timescore=(TextView)mCustomView.findViewById(R.id.timescore);
		 you.setImageBitmap(bmp);
		 // The turn banner stays hidden until a turn starts, is then shown while vaigo fades in,
		 // and is hidden again in the task's onAnimationEnd.
		 tuoturno=(RelativeLayout)findViewById(R.id.tuoturno);
		 tuoturno.setVisibility(View.GONE);
		 vaigo=(ImageView)findViewById(R.id.vaigo);
		 Typeface typeFace=Typeface.createFromAsset(getAssets(),"fonts/gesso.ttf");
		 mTitleTextView.setTypeface(typeFace);
		 mTitleTextView.setText("Versus");
		 timescore.setTypeface(typeFace);
		
		
		 
		
		
		 actionBar.setCustomView(mCustomView);
		 actionBar.setDisplayShowCustomEnabled(true);
		 
		 Intent intent = getIntent();

		 // The launching intent supplies this player's name, the match key and the opponent's
		 // image path; the path is appended to SERVER to load the "avv" image.
		 nick = intent.getStringExtra("nik");
		 MatchId=intent.getStringExtra("MatchId");
		 avve=intent.getStringExtra("avve");
		 // Click sound played by every cell handler; released in onDestroy.
		 mp = MediaPlayer.create(this, R.raw.gessok);
		 
		 
		 ImageLoader imgLoader=new ImageLoader(getApplicationContext());

		 imgLoader.DisplayImage(SERVER+avve,R.drawable.user, avv);
		
		 
		 button3=(ImageView)findViewById(R.id.button3);
		 button4=(ImageView)findViewById(R.id.button4);
		 button5=(ImageView)findViewById(R.id.button5);
		 button6=(ImageView)findViewById(R.id.button6);
		 button7=(ImageView)findViewById(R.id.button7);
		 button8=(ImageView)findViewById(R.id.button8);
		 button9=(ImageView)findViewById(R.id.button9);
		 button2=(ImageView)findViewById(R.id.button2);
		 button1=(ImageView)findViewById(R.id.button1);
		
		
		 // All nine handlers run the same steps in this order: play the sound, cancel and clear
		 // the turn timer, clear the turn flag, draw this player's mark, set mossa, show the
		 // waiting dialog, send the move, lock every cell. Each mossa string equals the JSON key
		 // that onPostExecute reads for the same button, so button1 goes with "altosin" and
		 // button9 with "bassodes".
		 button1.setOnClickListener(new View.OnClickListener() {
	  		
			
		    @Override
	  		public void onClick(View v)
	  		{
		    	
		    		Log.d("CERCHIO","1");
					mp.start();
					if (waitTimer!=null){
			   			 waitTimer.cancel();	
			   			 waitTimer=null;
			   		 	}
					timer=0;
		    		button1.setImageResource(R.drawable.altosinc);
		    		mossa = "altosin";
		    
		    		// progressDialog is only assigned at the end of onCreate, but no click can
		    		// arrive earlier because every cell stays unclickable until a turn reply
		    		// unlocks some.
		    		progressDialog.show();
		    		progressDialog.getWindow().setGravity(Gravity.BOTTOM);
		    		// The task reads mossa on its background thread, so mossa is set before this
		    		// call; locking the cells afterwards is still in time because the reply is
		    		// handled later on the main thread.
		    		giocata();
		    		button1.setClickable(false);
		    		button2.setClickable(false);
					button3.setClickable(false);
					button4.setClickable(false);
					button5.setClickable(false);
					button6.setClickable(false);
					button7.setClickable(false);
					button8.setClickable(false);
					button9.setClickable(false);
				}
			}
		 );	 
		 button2.setOnClickListener(new View.OnClickListener() {
		    	@Override
		    	public void onClick(View v) {
		    			mp.start();
		    			if (waitTimer!=null){
				    		 waitTimer.cancel();	
				    		 waitTimer=null;
				    	 	}
		    			timer=0;
		    			Log.d("CERCHIO","2");
		    			button2.setImageResource(R.drawable.altocentroc);
		    			mossa = "altocen";
			    		
			    		progressDialog.show();
			    		progressDialog.getWindow().setGravity(Gravity.BOTTOM);
			    		giocata();
			    		button1.setClickable(false);
			    		button2.setClickable(false);
						button3.setClickable(false);
						button4.setClickable(false);
						button5.setClickable(false);
						button6.setClickable(false);
						button7.setClickable(false);
						button8.setClickable(false);
						button9.setClickable(false);
					}
		    	}
		 );	    
		 button3.setOnClickListener(new View.OnClickListener() {
 
		    @Override
		    	public void onClick(View v) {
		    			mp.start();
		    			if (waitTimer!=null){
				    		 waitTimer.cancel();	
				    		 waitTimer=null;
				    	 	}
		    			timer=0;
		    			Log.d("CERCHIO","3");
		    			button3.setImageResource(R.drawable.altodesc);
		    			mossa = "altodes";
			    		
			    		progressDialog.show();
			    		progressDialog.getWindow().setGravity(Gravity.BOTTOM);
			    		giocata();
			    		button1.setClickable(false);
			    		button2.setClickable(false);
						button3.setClickable(false);
						button4.setClickable(false);
						button5.setClickable(false);
						button6.setClickable(false);
						button7.setClickable(false);
						button8.setClickable(false);
						button9.setClickable(false);
					}
		    	}
		 );	 
		 button4.setOnClickListener(new View.OnClickListener() {
		     
		    @Override
		    	public void onClick(View v) {
		    			mp.start();
		    			if (waitTimer!=null){
				    		 waitTimer.cancel();	
				    		 waitTimer=null;
				    	 	}
		    			timer=0;
		    			Log.d("CERCHIO","4");
		    			button4.setImageResource(R.drawable.centrosinc);
		    			mossa = "centrosin";
			    		
			    		progressDialog.show();
			    		progressDialog.getWindow().setGravity(Gravity.BOTTOM);
			    		giocata();
			    		button1.setClickable(false);
			    		button2.setClickable(false);
						button3.setClickable(false);
						button4.setClickable(false);
						button5.setClickable(false);
						button6.setClickable(false);
						button7.setClickable(false);
						button8.setClickable(false);
						button9.setClickable(false);
				}
			}
		 );	 
		 button5.setOnClickListener(new View.OnClickListener() {
		    @Override
		    	public void onClick(View v) {
		    		mp.start();
		    		if (waitTimer!=null){
			    		 waitTimer.cancel();	
			    		 waitTimer=null;
			    	 	}
	    			timer=0;
		    				Log.d("CERCHIO","5");
		    				button5.setImageResource(R.drawable.centrocentroc);
		    				mossa = "centrocentro";
			    			
			    			progressDialog.show();
			    			progressDialog.getWindow().setGravity(Gravity.BOTTOM);
			    			giocata();
			    			button1.setClickable(false);
				    		button2.setClickable(false);
							button3.setClickable(false);
							button4.setClickable(false);
							button5.setClickable(false);
							button6.setClickable(false);
							button7.setClickable(false);
							button8.setClickable(false);
							button9.setClickable(false);
						}
		   	}
		 );	  
		 button6.setOnClickListener(new View.OnClickListener() {
		     
		    @Override
		    	public void onClick(View v) {
		    			mp.start();
		    			if (waitTimer!=null){
				    		 waitTimer.cancel();	
				    		 waitTimer=null;
				    	 	}
		    			timer=0;
		    			Log.d("CERCHIO","6");
		    			button6.setImageResource(R.drawable.centrodesc);
		    			mossa = "centrodes";
			    		
			    		progressDialog.show();
			    		progressDialog.getWindow().setGravity(Gravity.BOTTOM);
			    		giocata();
			    		button1.setClickable(false);
			    		button2.setClickable(false);
						button3.setClickable(false);
						button4.setClickable(false);
						button5.setClickable(false);
						button6.setClickable(false);
						button7.setClickable(false);
						button8.setClickable(false);
						button9.setClickable(false);
						}
		    	}
		 );	    
		 button7.setOnClickListener(new View.OnClickListener() {
		    @Override
		    	public void onClick(View v) {
		    			mp.start();
		    			if (waitTimer!=null){
				    		 waitTimer.cancel();	
				    		 waitTimer=null;
				    	 	}
		    			timer=0;
		    				Log.d("CERCHIO","7");
		    				button7.setImageResource(R.drawable.bassosinc);
		    				mossa = "bassosin";
			    			
			    			progressDialog.show();
			    			progressDialog.getWindow().setGravity(Gravity.BOTTOM);
			    			giocata();
			    			button1.setClickable(false);
				    		button2.setClickable(false);
							button3.setClickable(false);
							button4.setClickable(false);
							button5.setClickable(false);
							button6.setClickable(false);
							button7.setClickable(false);
							button8.setClickable(false);
							button9.setClickable(false);
						}
		    	}
		 );	    
		 button8.setOnClickListener(new View.OnClickListener() {
		     
		    @Override
		    	public void onClick(View v) {
		    			mp.start();
		    			if (waitTimer!=null){
				    		 waitTimer.cancel();
				    		 waitTimer=null;
				    	 	}
		    			timer=0;
		    			Log.d("CERCHIO","8");
		    			button8.setImageResource(R.drawable.bassocentroc);
		    			mossa = "bassocentro";	
			    		
			    		progressDialog.show();
			    		progressDialog.getWindow().setGravity(Gravity.BOTTOM);
			    		giocata();
			    		button1.setClickable(false);
			    		button2.setClickable(false);
						button3.setClickable(false);
						button4.setClickable(false);
						button5.setClickable(false);
						button6.setClickable(false);
						button7.setClickable(false);
						button8.setClickable(false);
						button9.setClickable(false);
						}
		    	}
		 );	    
		 button9.setOnClickListener(new View.OnClickListener() {

		    @Override
		    	public void onClick(View v) {
		    			mp.start();
		    			if (waitTimer!=null){
				    		 waitTimer.cancel();	
				    		 waitTimer=null;
				    	 	}
		    			timer=0;
		    				Log.d("CERCHIO", "9");
			    			button9.setImageResource(R.drawable.bassodesc);
			    			mossa = "bassodes";
			    	
			    			progressDialog.show();
			    			progressDialog.getWindow().setGravity(Gravity.BOTTOM);
			    			giocata();
			    			button1.setClickable(false);
				    		button2.setClickable(false);
							button3.setClickable(false);
							button4.setClickable(false);
							button5.setClickable(false);
							button6.setClickable(false);
							button7.setClickable(false);
							button8.setClickable(false);
							button9.setClickable(false);
		    	}
		}
		);  
	
	
		 // Every cell starts locked; only the turn branch of onPostExecute unlocks cells, and only
		 // those whose value is "vuoto".
		 button1.setClickable(false);
		 button2.setClickable(false);
		 button3.setClickable(false);
		 button4.setClickable(false);
		 button5.setClickable(false);
		 button6.setClickable(false);
		 button7.setClickable(false);
		 button8.setClickable(false);
		 button9.setClickable(false);
		 //Caricamento 
		 progressDialog = MyCustomProgressDialog.ctor(this,"Waiting for your turn...",20);
		 progressDialog.show();
		 progressDialog.getWindow().setGravity(Gravity.BOTTOM);
		 // First poll of the match, sent with mossa still at its initial "vuoto".
		 accessWebService();
 	 }
	
	// Call AsyncTask to perform network operation on separate thread
	public void accessWebService() {
		// An AsyncTask instance can execute only once, so each call creates a new task.
		JsonReadTask task = new JsonReadTask();
		task.execute(new String[] { url });
	}
	// Call AsyncTask to perform network operation on separate thread
	public void giocata() {
		// Same request as accessWebService; the two differ only in the mossa value the click
		// handler has just set.
		JsonReadTask task = new JsonReadTask();
		task.execute(new String[] { mossa});
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Setting esco first stops scheduled re-polls and keeps onStop from sending a second
	    // abandonment; Abbandona calls finish when its request ends. Returning true consumes the
	    // key, so the default back action does not close the activity at once.
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
	    	esco=1;
	    	new Abbandona().execute();
	    	
	        return true;
	    }

	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // The dialog is dismissed here and the player released; Abbandona is only sent if no other
	    // exit path already set esco.
	    progressDialog.dismiss();
	    mp.release();
	    if (esco==0){
	    	new Abbandona().execute();
	    	esco=1;
	    }
	
	}
	@Override
	protected void onStop() {
	    // Leaving the screen counts as abandoning the match; esco is set so that a later onDestroy
	    // does not send it again.
	    super.onStop();
	    if (esco==0){
	    	Log.d("EXIT","EXIT");
	    	new Abbandona().execute();
	    	esco=1;
	    }
	
	}

	/**
	 * The activity's own animation callbacks do nothing; the fade on vaigo is registered with the
	 * JsonReadTask instance, whose onAnimationEnd hides the banner.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * One request to match.php, either a poll or a move; doInBackground leaves its results in
	 * activity fields and returns null, and onPostExecute reads them on the main thread.
	 */
	private class JsonReadTask extends AsyncTask<String, Void, String>implements AnimationListener {

		@Override
		protected String doInBackground(String... params) {
			// Reset before each request so that an earlier failure does not carry over; only the
			// catch blocks set it back to 0.
			fallito=1;
			HttpClient httpclient = new DefaultHttpClient();
	        HttpPost httppost = new HttpPost(SERVER + "match.php");
			
					try {
		            // Add your data
		            
						List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>(2);

		            	Log.d("MatchId","mossa "+mossa+" MatchId: "+MatchId+" user: "+nick);
		            	// The same three form fields go out for a poll and for a move; only mossa
		            	// differs.
		            	nameValuePairs.add(new BasicNameValuePair("username",nick)); 
		            	nameValuePairs.add(new BasicNameValuePair("MatchId", MatchId)); 
		            	nameValuePairs.add(new BasicNameValuePair("mossa", mossa)); 
		            	httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		            	ResponseHandler<String> responseHandler = new BasicResponseHandler();
		            	// BasicResponseHandler throws for any status of 300 or above, and that
		            	// exception lands in the ClientProtocolException branch, so a non-2xx
		            	// reply counts as a failure.
		            	response2 = httpclient.execute(httppost,responseHandler);
		            	jsonResult = response2;
		            	Log.d("MOSSA","mossa "+mossa+" PRIMA: "+response2);
		            	Log.d("MATCHRESPONSE","PRIMA: "+ response2);
		            	// Normalizes the reply before comparison, e.g. " ricevuta. " becomes
		            	// "ricevuta" after the two replaces and trim.
		            	response2 = response2.replace(" ","");
		            	response2 = response2.replace(".","");
		            	response2 = response2.trim();
		            	Log.d("MATCHRESPONSE","SECONDA: "+ response2);
		            	} catch (ClientProtocolException e) {
		            	 fallito=0;
		            	}
		            	catch (IOException e) {
		            	 fallito=0;
		            	}
		            	finally {
		            	 // Runs on success and on failure, releasing the connections of this
		            	 // one-use client.
		            	 httpclient.getConnectionManager().shutdown();
		            	}
			
			return null;
		}
		

		@Override
		protected void onPostExecute(String result) {
			
			
			if (fallito==1){
				
				Log.d ("RISPOSTA","RISPOSTA: "+response2);
				// On this reply nothing is changed and the same request is repeated after five
				// seconds unless the match has ended; the Handler is created on the main thread,
				// so the retry also starts there.
				if (response2.equals("nontoccaate")){
					
					Log.d("MATCHRESPONSE","ASPETTA: "+ response2);
					if (esco==0){
				            Handler handler = new Handler();
				            Runnable r = new Runnable() {
				                public void run() {
				                accessWebService();
				                }
				            };
				            handler.postDelayed(r, 5000);
					}
					
				}
				else if (response2.equals("ricevuta")){
					// Clearing mossa here means the following polls no longer resend the same
					// cell.
					mossa = "vuoto";
					if (esco==0){
					 Handler handler = new Handler();
			            Runnable r = new Runnable() {
			                public void run() {
			                accessWebService();
			                }
			            };
			            handler.postDelayed(r, 5000);
					}
				}
				
				else if (response2.startsWith("HaiVinto")){
					// Setting esco stops further polling and keeps onStop and onDestroy from
					// sending Abbandona after the game is over.
					esco=1;
					String[] separated = response2.split(":");
					
					separated[0] = separated[0].trim();
					separated[1] = separated[1].trim();
					Log.d("HAIVINTO",separated[1]);
					if (separated[1].equals("456")){
						button1.setImageResource(R.drawable.altosincwinh);
						button2.setImageResource(R.drawable.altocentrocwinh);
						button3.setImageResource(R.drawable.altodescwinh);
					}
					else if (separated[1].equals("789")){
						button4.setImageResource(R.drawable.centrosincwinh);
						button5.setImageResource(R.drawable.centrocentrocwinh);
						button6.setImageResource(R.drawable.centrodescwinh);
					}
					else if (separated[1].equals("101112")){
						button7.setImageResource(R.drawable.bassosincwinh);
						button8.setImageResource(R.drawable.bassocentrocwinh);
						button9.setImageResource(R.drawable.bassodescwinh);
					}
					else if (separated[1].equals("4812")){
						button1.setImageResource(R.drawable.altosincwino);
						button5.setImageResource(R.drawable.centrocentrocwinouno);
						button9.setImageResource(R.drawable.bassodescwino);
					}
					else if (separated[1].equals("6810")){
						button3.setImageResource(R.drawable.altodescwino);
						button5.setImageResource(R.drawable.centrocentrocwinodue);
						button7.setImageResource(R.drawable.bassosincwino);
					}
					else if (separated[1].equals("4710")){
						button1.setImageResource(R.drawable.altosincwinv);
						button4.setImageResource(R.drawable.centrosincwinv);
						button7.setImageResource(R.drawable.bassosincwinv);
					}
					else if (separated[1].equals("6912")){
						button3.setImageResource(R.drawable.altodescwinv);
						button6.setImageResource(R.drawable.centrodescwinv);
						button9.setImageResource(R.drawable.bassodescwinv);
					}
					else if (separated[1].equals("5811")){
						button2.setImageResource(R.drawable.altocentrocwinv);
						button5.setImageResource(R.drawable.centrocentrocwinv);
						button8.setImageResource(R.drawable.bassocentrocwinv);
					}
					showdi("You Win!!!");
				}
				else if (response2.startsWith("HaiPerso")){
					// Uses the same line codes as the winning branch, with the other mark's
					// highlight images.
					esco=1;
					String[] separated = response2.split(":");
					separated[0] = separated[0].trim();
					separated[1] = separated[1].trim();
					Log.d("HAIVINTO","NO: "+separated[1]);
					if (separated[1].equals("456")){
						button1.setImageResource(R.drawable.altosinxwinh);
						button2.setImageResource(R.drawable.altocentroxwinh);
						button3.setImageResource(R.drawable.altodesxwinh);
					}
					else if (separated[1].equals("789")){
						button4.setImageResource(R.drawable.centrosinxwinh);
						button5.setImageResource(R.drawable.centrocentroxwinh);
						button6.setImageResource(R.drawable.centrodesxwino);
					}
					else if (separated[1].equals("101112")){
						button7.setImageResource(R.drawable.bassosinxwinh);
						button8.setImageResource(R.drawable.bassocentroxwh);
						button9.setImageResource(R.drawable.bassodesxwinh);
					}
					else if (separated[1].equals("4812")){
						button1.setImageResource(R.drawable.altosinxwino);
						button5.setImageResource(R.drawable.centrocentroxwinouno);
						button9.setImageResource(R.drawable.bassodesxwino);
					}
					else if (separated[1].equals("6810")){
						button3.setImageResource(R.drawable.altodesxwino);
						button5.setImageResource(R.drawable.centrocentroxwinodue);
						button7.setImageResource(R.drawable.bassosinxwino);
					}
					else if (separated[1].equals("4710")){
						button1.setImageResource(R.drawable.altosinxwinv);
						button4.setImageResource(R.drawable.centrosinxwinv);
						button7.setImageResource(R.drawable.bassosinxwinv);
					}
					else if (separated[1].equals("6912")){ 
						button3.setImageResource(R.drawable.altodesxwinv);
						button6.setImageResource(R.drawable.centrodesxwinv);
						button9.setImageResource(R.drawable.bassodesxwinv);
					}
					else if (separated[1].equals("5811")){
						button2.setImageResource(R.drawable.altocentroxwinv);
						button5.setImageResource(R.drawable.centrocentroxwinv);
						button8.setImageResource(R.drawable.bassocentroxwv);
					}
					showdi("You Lose!!!");
				}
				else if (response2.startsWith("Pareggio")){
					// No line is highlighted for this result; only the dialog is shown.
					esco=1;
					showdi("Draw!!!");
				}
				else {
					// Any other reply is taken as the board JSON for this player's turn: reset the
					// countdown to 30, hide the waiting dialog and fade in the turn banner.
					Log.d("STARTE","VAI: "+response2);
					countdown=30;
					timescore.setText(String.valueOf(countdown));
					timer=1;
					progressDialog.hide();
					tuoturno.setVisibility(View.VISIBLE);
	    			animFadein = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_in);
	    			animFadein.setAnimationListener(this);
	    			vaigo.startAnimation(animFadein); 
	    			
					List<String[]> playerList = new ArrayList<String[]>();
					try {
						// Parsed from jsonResult rather than response2 because the cleanup on
						// response2 would alter values. Each array element overwrites the same
						// fields, so with several elements the last one decides the board.
						JSONObject j = new JSONObject(jsonResult);
						JSONArray jsonMainNode = j.getJSONArray("partita");
						for (int i = 0; i<jsonMainNode.length(); i++){
							JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
						
							vincitore= jsonChildNode.optString("vincitore");
							altosin= jsonChildNode.optString("altosin");
							altocen= jsonChildNode.optString("altocen");
							altodes= jsonChildNode.optString("altodes");
							centrosin= jsonChildNode.optString("centrosin");
							centrocentro= jsonChildNode.optString("centrocentro");
							centrodes= jsonChildNode.optString("centrodes");
							bassosin= jsonChildNode.optString("bassosin");
							bassocentro= jsonChildNode.optString("bassocentro");
							bassodes= jsonChildNode.optString("bassodes");
							
							Log.d("RESULT",altosin+" "+nick);
							
							// Each cell has three cases: "vuoto" unlocks it and keeps its current
							// image, the player's own nick draws their mark and locks it, and any
							// other value draws the opponent's mark and locks it.
							if (altosin.equals("vuoto")){
								
								button1.setClickable(true);
							
							}
							else if (altosin.equals(nick)){
								button1.setImageResource(R.drawable.altosinc);
								button1.setClickable(false);
							}
							else {
								button1.setClickable(false);
								button1.setImageResource(R.drawable.altosinx);
							}	 
							if (altocen.equals("vuoto")){
								button2.setClickable(true);
							}
							else if (altocen.equals(nick)){
								button2.setClickable(false);
								button2.setImageResource(R.drawable.altocentroc);
							}
							else {
								button2.setClickable(false);
								button2.setImageResource(R.drawable.altocentrox);
							}		 
							if (altodes.equals("vuoto")){
								button3.setClickable(true);
							}
							else if (altodes.equals(nick)){
								button3.setImageResource(R.drawable.altodesc);
								button3.setClickable(false);
							}
							else {
								button3.setClickable(false);
								button3.setImageResource(R.drawable.altodesx);
							}
							if (centrosin.equals("vuoto")){
								button4.setClickable(true);
							}
							else if (centrosin.equals(nick)){
								button4.setImageResource(R.drawable.centrosinc);
								button4.setClickable(false);
							}
							else {
								button4.setClickable(false);
								button4.setImageResource(R.drawable.centrosinx);
							}
							if (centrocentro.equals("vuoto")){
								button5.setClickable(true);
							}
							else if (centrocentro.equals(nick)){
								button5.setImageResource(R.drawable.centrocentroc);
								button5.setClickable(false);
							}
							else {	
								button5.setClickable(false);
								button5.setImageResource(R.drawable.centrocentrox);
							}
							if (centrodes.equals("vuoto")){
								button6.setClickable(true);
							}
							else if (centrodes.equals(nick)){
								button6.setImageResource(R.drawable.centrodesc);
								button6.setClickable(false);
							}
							else {
								button6.setClickable(false);
								button6.setImageResource(R.drawable.centrodesx);
							}
							if (bassosin.equals("vuoto")){
								button7.setClickable(true);
							}	 
							else if (bassosin.equals(nick)){
								button7.setImageResource(R.drawable.bassosinc);
								button7.setClickable(false);
							}
							else {
								button7.setImageResource(R.drawable.bassosinx);
								button7.setClickable(false);
							}
							if (bassocentro.equals("vuoto")){
								button8.setClickable(true);
							}
							else if (bassocentro.equals(nick)){
								button8.setImageResource(R.drawable.bassocentroc);
								button8.setClickable(false);
							}
							else {
								button8.setClickable(false);
								button8.setImageResource(R.drawable.bassocentrox);
							}
							if (bassodes.equals("vuoto")){
								button9.setClickable(true);
							}
							else if (bassodes.equals(nick)){
								button9.setImageResource(R.drawable.bassodesc);
								button9.setClickable(false);
							}
							else {
								button9.setClickable(false);
								button9.setImageResource(R.drawable.bassodesx);
							}

						}
					} catch (JSONException e) 
					{
						
					}
				
					// The turn timer starts even if parsing threw; in that case cells keep the
					// clickability they already had.
					progressDialog.hide();
					
					// Runs for 30000 ms with 1000 ms ticks; each tick lowers countdown by one
					// while it is not negative, so the display counts down from 30. On finish, the
					// match is abandoned and the activity closed only if timer is still 1, meaning
					// no cell was clicked.
					waitTimer = new CountDownTimer(30000, 1000) {

					     public void onTick(long millisUntilFinished) {
					    	 if(countdown>=0){
					    		 countdown=countdown-1;
					    		 timescore.setText(String.valueOf(countdown));	
					    	 }
					    	 Log.d("STARTTIMER",waitTimer.toString());
					     }
					     public void onFinish() {
					    	 if (timer==1){
					    	 countdown=30;
					    	 // esco is set before abandoning so that the onStop and onDestroy that
					    	 // follow finish() do not send a second request.
					    	 esco=1;
					    	 new Abbandona().execute();
					    	 finish();
					    	 }
					    	 
					     }
					  }.start();
				}
			}
					
			else {
					// Some error occurred!
					Toast.makeText(MainActivity.this, "Spiacente problemi di connessione!!!", Toast.LENGTH_LONG).show();
					// On a failed request, a toast is shown and the same poll is retried after
					// five seconds unless the match has ended.
					fallito=0;				
					if (esco==0){
		            Handler handler = new Handler();
		            Runnable r = new Runnable() {
		                public void run() {
		                accessWebService();
		                }
		            };
					handler.postDelayed(r, 5000);
					}
				}
			}
		
		
		@Override
		public void onAnimationStart(Animation animation) {
		
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
				
		
				// Hides the banner once the fade ends, so it shows for a single animation run per
				// turn.
				tuoturno.setVisibility(View.GONE);
				
		
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		
		}

	}
	/**
	 * Posts username and MatchId to abbandona.php and then closes the activity. The reply is only
	 * logged, and it writes the same fallito field that JsonReadTask uses.
	 */
	private class Abbandona extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			fallito=1;
			Log.d("CICCIOP","INIZIO "+fallito);
			
			HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(SERVER + "abbandona.php");
            String reverseString = null;
            
				try {
                // Add your data
                
                List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>(1);

                	nameValuePairs.add(new BasicNameValuePair("username",nick)); 
                	nameValuePairs.add(new BasicNameValuePair("MatchId", MatchId)); 
                	
                	httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                	
                	ResponseHandler<String> responseHandler = new BasicResponseHandler();
    	            final String response2 = httpclient.execute(httppost,responseHandler);
                	
    	            // The reply is kept only for the log lines that follow; nothing else reads it.
    	            reverseString = response2;   //Mostro la risposta.
                	Log.d("CICCIOP","reverse "+reverseString);
                	Log.d("REPOSE",response2);
                
            } catch (ClientProtocolException e) {
            	 fallito=0;
            } catch (IOException e) {
            	 fallito=0;
            }
            
            
        	// Returns the same value whether or not the request succeeded, so onPostExecute cannot
        	// tell the two apart.
        	return "Executed";
	}
	
		@Override
		protected void onPostExecute(String result) {
			
			// Closes the activity once the request is done, whatever the outcome; this is how the
			// back key ends the screen.
			finish();
		}
	}
	 /**
	  * Game-over dialog that cannot be cancelled, so only OK closes it, and OK also finishes the
	  * activity; login.tipol is read here only for the log line.
	  */
	 private void showdi (String mex){
		  
		  
		    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this); 
		    alertDialogBuilder.setTitle("Game Over"); 
		    alertDialogBuilder 
		        .setMessage(mex)
		        .setCancelable(false)
		        .setPositiveButton("OK",new DialogInterface.OnClickListener() { 
		          public void onClick(DialogInterface dialog,int id) { 
		        	  Log.d("LOGIN","BAH "+login.tipol);
		        	  finish();
		          dialog.dismiss();
		          dialog.cancel(); 
		          } 
		        }); 
		
		  AlertDialog alertDialog = alertDialogBuilder.create(); 
		
		  // setting icon to dialog 
		  alertDialog.setIcon(R.drawable.ic_launcher);
		  alertDialog.show(); 
		} 

/**
 * Custom game-over dialog with the gesso font; its OK button starts gamemenu with the "tipo" and
 * "username" extras taken from login's static fields, then finishes this activity and dismisses
 * the dialog.
 */
private void showdis (String mex){
	  
	  
	    final Dialog dialog = new Dialog(MainActivity.this);
		dialog.setContentView(R.layout.customdialog);
		dialog.setTitle("GameOver");
		
		TextView text = (TextView) dialog.findViewById(R.id.text);
		text.setText(mex);
		ImageView image = (ImageView) dialog.findViewById(R.id.image);
		image.setImageResource(R.drawable.ic_launcher);
		Typeface typeFace=Typeface.createFromAsset(getAssets(),"fonts/gesso.ttf");
		text.setTypeface(typeFace);
		
	
		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
		// OK goes back to the game menu and closes the dialog
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	        	  Log.d("LOGIN","BAH "+login.tipol);
	        	  Intent i=new Intent();
			      i.setClass(MainActivity.this,gamemenu.class); 
			      i.putExtra("tipo",login.tipol);
			      i.putExtra("username",login.passuser);
			      startActivity(i); 
	        	  finish();
	          dialog.dismiss();
	       
				
			}
		});
		
		
		dialog.show();
		
		
	}

}
