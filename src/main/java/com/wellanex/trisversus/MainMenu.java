/*
 * Shows the start menu: two text buttons in a font loaded from the app's assets, and a custom
 * action-bar view whose background is one of four drawables picked at random each time the screen
 * is created. The first button opens the register screen and the second the login screen. Neither
 * passes extras, and the menu is not finished, so Back returns to it.
 */
package com.wellanex.trisversus;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

public class MainMenu extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mainmenu);
        //variabili
        TextView registra = (TextView) findViewById(R.id.button1);
        // The two views with ids button1 and button2 serve as text buttons here, so both are cast
        // to TextView.
        TextView login = (TextView) findViewById(R.id.button2);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/gesso.ttf");
        registra.setTypeface(typeFace);
        login.setTypeface(typeFace);

        // Set up your ActionBar
        final ActionBar actionBar = getSupportActionBar();
        // With the home icon and the title hidden, the custom view set below is the bar's only
        // content.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // Inflate your custom layout
        final View actionBarLayout = LayoutInflater.from(this)
                .inflate(R.layout.gamemenubar, null);

        // action bar title
        TextView mTitleTextView = (TextView) actionBarLayout.findViewById(R.id.text);
        Typeface typeFacex = Typeface.createFromAsset(getAssets(), "fonts/gesso.ttf");
        mTitleTextView.setTypeface(typeFacex);
        RelativeLayout ll = (RelativeLayout) actionBarLayout.findViewById(R.id.lay);
        Log.d("EXIT",ll.toString());

        // nextInt(4) gives 0 to 3, so pos is 1 to 4 and exactly one branch below always sets a
        // background; e.g. 2 picks sodial2.
        int pos = new Random().nextInt(4) + 1;
        if (pos == 1) {
            ll.setBackgroundResource(R.drawable.sodial);
        } else if (pos == 2) {
            ll.setBackgroundResource(R.drawable.sodial2);
        } else if (pos == 3) {
            ll.setBackgroundResource(R.drawable.sodial3);
        }else if (pos == 4) {
            ll.setBackgroundResource(R.drawable.sodial4);
        }
        // Apply the custom layout
        actionBar.setCustomView(actionBarLayout);
        // setCustomView alone does not display the view; this flag turns it on.
        actionBar.setDisplayShowCustomEnabled(true);

        //tasto registrazione
        registra.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent i = new Intent();

                i.setClass(MainMenu.this, register.class);

                startActivity(i);

            }
        });
        //tasto login
        login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent i = new Intent();

                i.setClass(MainMenu.this, login.class);

                startActivity(i);

            }
        });


    }


}
