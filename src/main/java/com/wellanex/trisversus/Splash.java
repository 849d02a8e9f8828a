/*
 * Plays a short sound, steps through splash frames, then opens the main menu. A Timer fires every
 * 150 ms on its own thread and only posts myRunnable to myHandler, so the image changes run on the
 * main thread. onDestroy cancels the timer, removes any queued frame and releases the player.
 */
package com.wellanex.trisversus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class Splash extends Activity {


    private AnimationDrawable animation;
    MediaPlayer mp;
    ImageView la;
    String image;
    private final int SPLASH_DISPLAY_LENGTH = 1400;
    int num = 8;
    /**
     * Created while the activity is being constructed on the main thread, so its posts run there.
     */
    final Handler myHandler = new Handler();
    Timer myTimer;

    @Override
    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);

        setContentView(R.layout.splashscreen);
        la = (ImageView) findViewById(R.id.splashscreen);
        mp = MediaPlayer.create(Splash.this, R.raw.gessok);
        mp.start();
        myTimer = new Timer();
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                UpdateGUI();
            }
        }, 0, 150);

    }

    // Leaving before the last frame stops the frames, so the menu does not open; the sound is released.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        myTimer.cancel();
        myHandler.removeCallbacks(myRunnable);
        mp.release();
    }

    private void UpdateGUI() {
        myHandler.post(myRunnable);
    }

    final Runnable myRunnable = new Runnable() {
        public void run() {

            image = "splashfine" + num; //nume in integer per selezionare l'immagine
            Log.d("Image", image);
            int resourceId = getResources().getIdentifier(image, "drawable", "com.wellanex.trisversus");
            la.setImageResource(resourceId);
            num++;
            mp.start();
            // num runs from 8 to 31, which gives 24 frames. After frame 31 it reaches 32: the
            // timer stops, the menu starts and the splash finishes, about 3.45 s in (23 × 150 ms,
            // the first frame at 0).
            if (num >= 32) {
                myTimer.cancel();
                Intent mainIntent = new Intent(Splash.this,
                        MainMenu.class);
                Splash.this.startActivity(mainIntent);
                Splash.this.finish();

            }

        }

    };


}
